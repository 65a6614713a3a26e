/*
 * Records a UI trace per screen by saving a trace at screen start and ending it with device
 * metrics when the screen is replaced or its activity pauses. Screen-change, pause and session
 * callbacks only queue work on the executor, and the queued handlers read and update
 * currentScreenName. startTracking registers the handler for session events and stopTracking
 * unregisters it. When a new session starts and UI tracing is enabled, traces stored under that
 * session's id are deleted.
 */
package com.instabug.apm.uitrace.handler

import android.app.Activity
import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.handler.session.SessionObserver
import com.instabug.apm.handler.session.SessionObservers
import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.apm.model.EventTimeMetricCapture
import com.instabug.apm.uitrace.activitycallbacks.UiTraceActivityCallbacks
import com.instabug.apm.uitrace.model.UiTraceModel
import com.instabug.apm.uitrace.repo.UiTraceRepository
import com.instabug.apm.uitrace.util.UiTraceUtils
import com.instabug.apm.util.device.DeviceStateProvider
import com.instabug.apm.util.logError
import com.instabug.apm.util.view.ViewUtils
import com.instabug.library.model.common.Session
import com.instabug.library.tracking.InstabugInternalTrackingDelegate
import java.util.concurrent.Executor

internal class CpUiTraceHandler(
    private val internalTrackingDelegate: InstabugInternalTrackingDelegate,
    private val executor: Executor,
    private val configurationProvider: ApmConfiguration,
    private val repo: UiTraceRepository,
    private val logger: InternalLogger,
    private val deviceStateProvider: DeviceStateProvider
) : UiTraceActivityCallbacks, SessionObserver {

    /**
     * Last traceable screen name, kept across calls; while it is blank the next screen change
     * starts a trace instead of restarting one.
     */
    private var currentScreenName = ""

    override fun onActivityPaused(activity: Activity, timeMetric: EventTimeMetricCapture) {
        // Pause handling runs as an executor task, as does screen-change handling, so both use
        // currentScreenName from executor tasks.
        executor.execute { handleActivityPaused(activity, timeMetric) }
    }

    override fun stopTracking() {
        unregisterAsSessionObserver()
    }

    override fun onNewSessionStarted(runningSession: Session, lastSession: Session?) {
        executor.execute { handleNewSession(runningSession) }
    }

    private fun registerAsSessionObserver() = runCatching {
        SessionObservers.register(this)
    }.onFailure {
        logger.logError("error while registering cp ui trace handler as SessionObserver", it)
    }

    private fun unregisterAsSessionObserver() = runCatching {
        SessionObservers.unregister(this)
    }.onFailure {
        logger.logError("error while unregistering cp ui trace handler as SessionObserver", it)
    }

    override fun startTracking() {
        registerAsSessionObserver()
    }

    private fun handleNewSession(
        runningSession: Session
    ) = runCatching {
        // Deletion happens only when UI tracing is enabled; any failure, including from the
        // repository, is caught and logged rather than thrown.
        if (configurationProvider.isUiTraceEnabled) {
            runningSession.id.let {
                repo.deleteBySessionId(it)
            }
        }
    }.onFailure {
        logger.logError(
            "error while handling cp ui traces on new session start",
            it
        )
    }

    fun onScreenChanged(
        newScreen: String?,
        timeStampMicro: Long,
        startTime: Long
    ) {
        executor.execute {
            handleScreenChanged(newScreen, timeStampMicro, startTime)
        }
    }

    private fun handleScreenChanged(
        newScreen: String?,
        timeStampMicro: Long,
        startTime: Long
    ) = runCatching {
        newScreen?.let {
            if (it.isTraceable()) {
                // Example: with currentScreenName blank, "Home" starts a trace; a later "Details"
                // ends the "Home" trace, starts one for "Details", and sets currentScreenName to
                // "Details".
                if (currentScreenName.isBlank()) {
                    startTrace(it, timeStampMicro, startTime)
                } else {
                    restartTrace(it, timeStampMicro, startTime)
                }
                // The name is stored even if startTrace saved nothing because the activity was
                // null or hidden.
                currentScreenName = it
            }
        }
    }.onFailure {
        logger.logError(
            "Error while handling cp screen changed while starting ui trace for $newScreen",
            it
        )
    }


    private fun handleActivityPaused(activity: Activity, timeMetric: EventTimeMetricCapture) =
        runCatching {
            // Ends the current screen's trace only if its name is traceable and the paused
            // activity is not hidden. currentScreenName is not cleared, so the next screen change
            // still takes the restart path.
            currentScreenName.takeIf { it.isTraceable() }?.takeIf { !activity.shouldIgnore() }
                ?.let {
                    endScreenTrace(it, activity, timeMetric.timeStampMicro)
                }
        }.onFailure {
            logger.logError(
                "error while handling cp ui trace $currentScreenName at onActivityPaused",
                it
            )
        }

    private fun restartTrace(screenName: String, timeStampMicro: Long, startTime: Long) {
        // The old trace is ended before the new one is saved, with the same timestamp, so one
        // screen's end lines up with the next one's start.
        stopCurrentTrace(timeStampMicro)
        startTrace(screenName, timeStampMicro, startTime)
    }

    private fun startTrace(screenName: String, timeStampMicro: Long, startTime: Long) =
        internalTrackingDelegate.currentActivity.let {
            // A null activity is only logged; nothing is saved, and the caller still records the
            // screen name.
            if (it == null) {
                logger.error("Can not trace the current screen because Activity is null")
            }
            it?.takeIf { !it.shouldIgnore() }?.let { safeActivity ->
                repo.saveUiTrace(
                    screenName,
                    createTraceModel(startTime, timeStampMicro, safeActivity, screenName)
                )
                UiTraceUtils.logStart(logger, screenName)
            }
        }

    private fun stopCurrentTrace(timeStampMicro: Long) {
        internalTrackingDelegate.currentActivity.let {
            if (it == null) {
                logger.error("Can not stop tracing the current screen because Activity is null")
            }
            it?.takeIf { !it.shouldIgnore() }?.let { safeActivity ->
                endScreenTrace(currentScreenName, safeActivity, timeStampMicro)
            }
        }
    }

    private fun endScreenTrace(
        screenName: String,
        activity: Activity,
        endTimeStamp: Long
    ) {
        // The metrics are built from the given activity and end timestamp and tagged with the
        // screen name; if endUiTrace returns null, nothing is logged.
        repo.endUiTrace(
            screenName,
            UiTraceUtils.buildMetrics(activity, deviceStateProvider, endTimeStamp).copy(screenName = screenName)
        )?.let {
            UiTraceUtils.logTrace(logger, screenName, it)
        }
    }

    private fun createTraceModel(
        startTime: Long,
        timeStampMicro: Long,
        activity: Activity,
        screenName: String
    ): UiTraceModel {
        // Battery level, power-save mode and orientation are read from the activity at start,
        // alongside the given start time and microsecond timestamp.
        return UiTraceModel(
            startTime,
            timeStampMicro,
            timeStampMicro,
            deviceStateProvider.getBatteryLevel(activity),
            deviceStateProvider.isPowerSaveMode(activity),
            deviceStateProvider.getScreenOrientation(activity),
            screenName,
            screenName,
            false
        )
    }

    // A screen name is traced only when it is not blank and UI tracing is enabled
    private fun String.isTraceable(): Boolean {
        return isNotBlank() && configurationProvider.isUiTraceEnabled
    }

    /**
     * Activities whose views ViewUtils reports as hidden are skipped both when starting and when
     * ending traces.
     */
    private fun Activity.shouldIgnore(): Boolean {
        return ViewUtils.isViewHidden(this)
    }

}
