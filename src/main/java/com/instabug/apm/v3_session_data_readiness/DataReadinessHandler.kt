package com.instabug.apm.v3_session_data_readiness

import com.instabug.apm.appflow.handler.AppFlowHandler

/** Marks the sessions whose data of one feature is not ready yet. */
interface DataReadinessHandler {
    /**
     * Keys are session ids; a handler marks a session not ready by setting isReady to false.
     */
    fun onReadinessRequested(states: Map<String, DataReadinessState>)
}

/** Whether a session's data is ready; ready unless a handler says otherwise. */
class DataReadinessState {
    /**
     * Volatile, so a handler's write on one thread is seen by a reader on another.
     */
    @Volatile
    var isReady: Boolean = true

    fun toReadinessResult(): Any? = isReady
}

/** A core session is not ready while an app flow of this launch on it is still active. */
internal class AppFlowDataReadinessHandler(
    private val appFlowHandler: AppFlowHandler,
    private val launchId: String
) : DataReadinessHandler {
    /**
     * Ids returned that are not among the states are ignored; the other states keep their value.
     */
    override fun onReadinessRequested(states: Map<String, DataReadinessState>) =
        appFlowHandler.getUnReadyCoreSessionIds(states.keys.toList(), launchId)
            .forEach { states[it]?.isReady = false }
}
