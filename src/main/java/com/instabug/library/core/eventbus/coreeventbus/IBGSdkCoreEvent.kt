package com.instabug.library.core.eventbus.coreeventbus

/**
 * The SDK core's events, posted on [IBGCoreEventPublisher] and handed to every plugin.
 */
abstract class IBGSdkCoreEvent {
    data object AppTokenChanged : IBGSdkCoreEvent()
    data object SdkVersionChanged : IBGSdkCoreEvent()
    data object SessionsCountReset : IBGSdkCoreEvent()
    data object NetworkActivated : IBGSdkCoreEvent()

    /**
     * Feature events share this type so subscribers can match all of them at once.
     */
    abstract class Features : IBGSdkCoreEvent() {
        data object Updated : Features()
    }

    /** The raw features response of the backend. */
    data class FeaturesFetched(val response: String) : IBGSdkCoreEvent()

    /**
     * V3 session events share this type so subscribers can match all of them at once.
     */
    abstract class V3Session : IBGSdkCoreEvent() {
        data object V3SessionFinished : V3Session()
        data class V3StartedInForeground(val uuid: String, val startTime: Long, val partialId: UInt) : V3Session()
    }

    data class ReproState(val modesMap: Map<Int, Int>) : IBGSdkCoreEvent()
}
