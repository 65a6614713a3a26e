package com.instabug.apm.appflow

import com.instabug.apm.appflow.handler.AppFlowHandler
import com.instabug.apm.appflow.model.AppFlowInsertionModel
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.model.EventTimeMetricCapture
import com.instabug.library.util.threading.PoolProvider

/**
 * App flows as the app's calls and APM's lifecycle drive them, in order on one background thread.
 * A flow belongs to the launch and the APM session it started in, follows the app to the background
 * and back, moves to each new session while it is active, and is ended as abandoned by the next launch.
 */
internal object AppFlowManager {
    /** The end reason of the flows that a launch left active. */
    const val END_REASON_ABANDONED = 1
    /**
     * All flow tasks share this ordered queue, so start, attribute and end run in the order they
     * were called.
     */
    private const val TASKS = "apm-app-flows"

    @Volatile
    private var inBackground = true
    @Volatile
    private var coreSessionId: String? = null
    /**
     * Read when a task runs, not when it was posted.
     */
    private val launchId get() = ApmServiceLocator.appLaunchId
    private val configuration get() = ApmServiceLocator.appFlowConfiguration

    private fun post(task: AppFlowHandler.() -> Unit) =
        PoolProvider.postOrderedIOTask(TASKS) { ApmServiceLocator.appFlowHandler.task() }

    fun start(name: String) {
        if (!configuration.isFeatureAvailable) return
        // The time, session and background state are taken on the caller's thread when the call is
        // made, so a later queue run does not shift them.
        val startTime = EventTimeMetricCapture().timeStampMicro
        val sessionId = ApmServiceLocator.sessionHandler.currentSession?.id
        val isBackground = inBackground
        val coreSessionId = coreSessionId
        post {
            insertAppFlow(AppFlowInsertionModel(name, startTime, sessionId, launchId, isBackground))
            // Only when a core session is running; flows started outside one get no core session
            // id until the next session.
            coreSessionId?.let { setActiveFlowsCoreSessionId(it, launchId) }
        }
    }

    /**
     * While attributes are enabled, a null value removes the attribute; a value updates it, or adds
     * it while the flow holds fewer attributes than the store limit.
     */
    fun setAttribute(name: String, key: String, value: String?) {
        if (!configuration.isFeatureAvailable || !configuration.attributesEnabled) return
        post {
            when {
                value == null -> removeAppFlowAttribute(name, key, launchId)
                // Update first; 0 means the key is not on the flow yet. It is added only below the
                // limit: with a limit of 3 and 3 attributes, a new key is dropped.
                updateAppFlowAttribute(name, key, value, launchId) == 0 &&
                    getAttributeCount(name, launchId) < configuration.attributesStoreLimit -> addAppFlowAttribute(name, key, value, launchId)
            }
        }
    }

    fun end(name: String) {
        if (!configuration.isFeatureAvailable) return
        // The end time is taken at the call, not when the queued task runs.
        val endTime = EventTimeMetricCapture().timeStampMicro
        post { endAppFlowWithDuration(name, endTime, launchId) }
    }

    /** Ends the flows the previous launch left active and drops the flows that no session holds. */
    fun onLaunch(previousLaunchId: String?) = post {
        previousLaunchId?.let {
            // The end reason is set before the flows are ended; null means active flows of any
            // background state.
            setActiveAppFlowsEndReason(END_REASON_ABANDONED, null, it)
            endAbandonedActiveAppFlows(it, END_REASON_ABANDONED)
        }
        // Runs on every launch, even the first, when there is no previous launch id.
        dropDanglingFlows(launchId)
    }

    fun onBackgroundChanged(isBackground: Boolean) {
        // Kept so that start() records the current state for new flows.
        inBackground = isBackground
        post { setActiveFlowsBackgroundState(isBackground, launchId) }
    }

    /** Active flows move to the new session; flows of other sessions share the store limit. */
    fun onNewSession(apmSessionId: String, newCoreSessionId: String) {
        coreSessionId = newCoreSessionId
        post {
            migrateAppFlows(apmSessionId, launchId)
            setActiveFlowsCoreSessionId(newCoreSessionId, launchId)
            // Trimming runs after the migration, so flows that moved to this session are not
            // counted among the others.
            trimOldFlows(apmSessionId, configuration.storeLimit)
        }
    }

    fun onSessionEnded() {
        // Flows started after this do not join a core session.
        coreSessionId = null
    }
}
