package com.instabug.library.sessionreplay

import com.instabug.library.sessionreplay.di.SessionReplayServiceLocator
import java.util.concurrent.Future

/**
 * Session replay's public calls, for an app after the SDK start.
 */
object SessionReplay {

    /**
     * A getter rather than a stored value, so every call below goes through the locator. The
     * manager is created by the first call that needs it, not when this object loads. Each setter
     * only hands its change to the manager through onRuntimeConfigChanged, which applies it to the
     * configurations.
     */
    private val manager get() = SessionReplayServiceLocator.manager

    /** The running session's replay link, once the replay work queued before is done; null while none is recorded. */
    @JvmStatic
    fun getSessionReplayLink(): Future<String?> = manager.getSessionReplayLink()

    /** Turns session replay on or off for this run; off deletes the stored sessions. */
    @JvmStatic
    fun setEnabled(enabled: Boolean) = manager.onRuntimeConfigChanged { it.setSrEnabledSDK(enabled) }

    /** Turns the recording of network logs on or off for this run. */
    @JvmStatic
    fun setNetworkLogsEnabled(enabled: Boolean) = manager.onRuntimeConfigChanged { it.setNetworkLogsEnabledSDK(enabled) }

    /** Turns the recording of the SDK's own logs on or off for this run. */
    @JvmStatic
    fun setIBGLogsEnabled(enabled: Boolean) = manager.onRuntimeConfigChanged { it.setIbgLogsEnabledSDK(enabled) }

    /** Turns the recording of user steps on or off for this run. */
    @JvmStatic
    fun setUserStepsEnabled(enabled: Boolean) = manager.onRuntimeConfigChanged { it.setUserStepsEnabledSDK(enabled) }

    /** Turns the repro-steps screenshots on or off for this run. */
    @JvmStatic
    fun setReproScreenshotsEnabled(enabled: Boolean) = manager.onRuntimeConfigChanged { it.setReproScreenShotsEnabledSDK(enabled) }

    /** Adds a listener told when recording starts and stops (each listener once). */
    @JvmStatic
    fun addSessionReplayListener(listener: SessionReplayListener) = SessionReplayServiceLocator.listenerRegistry.addListener(listener)
}
