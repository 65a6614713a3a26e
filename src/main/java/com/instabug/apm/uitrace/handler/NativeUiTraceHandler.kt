/*
 * Records one UI trace per activity from lifecycle callbacks, running each callback's work on the
 * injected executor. Pre-created starts a trace in the repository, created marks it, resumed saves
 * a model built from device state, and paused ends it with metrics and logs the result. All four
 * use the same name-plus-hash key, which is what ties their repository calls to one trace. Each
 * lifecycle step is skipped when the activity's view is hidden or UI tracing is disabled, and
 * errors are logged rather than thrown. Registering as a session observer in startTracking lets a
 * new session delete stored traces for that session's id.
 */
package com.instabug.apm.uitrace.handler

import android.app.Activity
import android.os.Bundle
import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.handler.session.SessionObserver
import com.instabug.apm.handler.session.SessionObservers
import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.apm.model.EventTimeMetricCapture
import com.instabug.apm.uitrace.activitycallbacks.UiTraceActivityCallbacks
import com.instabug.apm.uitrace.model.UiTraceModel
import com.instabug.apm.uitrace.repo.UiTraceRepository
import com.instabug.apm.uitrace.util.UiTraceActivityUtils
import com.instabug.apm.uitrace.util.UiTraceUtils
import com.instabug.apm.util.LogUtils
import com.instabug.apm.util.device.DeviceStateProvider
import com.instabug.apm.util.view.ViewUtils
import com.instabug.library.model.common.Session
import java.util.concurrent.Executor

internal class NativeUiTraceHandler(
    private val executor: Executor,
    private val repo: UiTraceRepository,
    private val configurationProvider: ApmConfiguration,
    private val logger: InternalLogger,
    private val deviceStateProvider: DeviceStateProvider
) : UiTraceActivityCallbacks,
    SessionObserver {

    /**
     * Runs on the same executor as the lifecycle work, and lastSession is not used.
     */
    override fun onNewSessionStarted(
        runningSession: Session,
        lastSession: Session?
    ) = executor.execute {
        handleNewSession(runningSession)
    }

    override fun onActivityPreCreated(
        activity: Activity,
        bundle: Bundle?,
        timeMetric: EventTimeMetricCapture,
        timestamp: Long
    ) {
        executor.execute {
            safeExecute(activity, "onActivityPreCreated") {
                if (isTraceable(activity)) {
                    // The key built here has to match the one later given to markCreated,
                    // saveUiTrace and endUiTrace, or those calls address a different trace.
                    repo.startUiTrace(buildActivityKey(activity), timestamp)
                }
            }
        }
    }

    override fun onActivityCreated(
        activity: Activity,
        bundle: Bundle?,
        timeMetric: EventTimeMetricCapture,
        timestamp: Long
    ) {
        executor.execute {
            safeExecute(activity, "onActivityCreated") {
                if (isTraceable(activity)) {
                    repo.markCreated(buildActivityKey(activity), timestamp)
                }
            }
        }
    }


    override fun onActivityResumed(activity: Activity, timeMetric: EventTimeMetricCapture, timestamp: Long) {
        executor.execute {
            safeExecute(activity, "onActivityResumed") {
                if (isTraceable(activity)) {
                    // The saved model always starts with isFinished false, and the start is logged
                    // only after the save call returns.
                    repo.saveUiTrace(buildActivityKey(activity), buildUiTraceModel(timestamp,timeMetric, activity))
                    UiTraceUtils.logStart(logger, UiTraceActivityUtils.getActivityName(activity))
                }
            }
        }
    }
    override fun onActivityPaused(activity: Activity, timeMetric: EventTimeMetricCapture) {
       executor.execute {
           safeExecute(activity, "onActivityPaused"){
               if(isTraceable(activity))
                 // endUiTrace can return null, and then nothing is logged; the metrics take the
                 // pause's timeStampMicro as their time.
                 repo.endUiTrace(buildActivityKey(activity),
                     UiTraceUtils.buildMetrics(
                         activity, deviceStateProvider,
                         timeMetric.timeStampMicro
                     ))?.let {
                     UiTraceUtils.logTrace(
                         logger, UiTraceActivityUtils.getActivityName(activity), it
                     )
                 }
           }
       }
    }

    // region : Helpers

    private fun isTraceable(activity: Activity): Boolean {
        // Both conditions are checked on every callback, so turning tracing off mid-trace stops
        // later steps, such as the pause, for that activity.
        return !ViewUtils.isViewHidden(activity) && configurationProvider.isUiTraceEnabled()
    }

    private fun buildActivityKey(activity: Activity): String {
        // For an activity named Main whose hashCode is 12345 the key is "Main-12345", so two live
        // instances of one activity are kept apart by their hash codes.
        return "${UiTraceActivityUtils.getActivityName(activity)}-${activity.hashCode()}"
    }

    private fun buildUiTraceModel(
        timeStamp: Long,
        timeMetric: EventTimeMetricCapture,
        activity: Activity
    ): UiTraceModel {
        // run exposes timeStampMicro and microTime from timeMetric; a null activity title becomes
        // an empty string.
        return timeMetric.run {
            UiTraceModel(
                timeStamp,
                timeStampMicro,
                microTime,
                deviceStateProvider.getBatteryLevel(activity),
                deviceStateProvider.isPowerSaveMode(activity),
                deviceStateProvider.getScreenOrientation(activity),
                UiTraceActivityUtils.getActivityName(activity),
                activity.title?.toString().orEmpty(),
                isFinished = false
            )
        }
    }

    private fun handleNewSession(runningSession: Session) {
        runCatching {
            // Deletion happens only while UI tracing is enabled, and any error is logged, not
            // rethrown.
            if (configurationProvider.isUiTraceEnabled()) {
                repo.deleteBySessionId(runningSession.id)
            }
        }.onFailure {
            LogUtils.logError(
                logger,
                "error while handling native ui traces on new session start",
                it
            )
        }
    }

    private fun safeExecute(
        activity: Activity,
        action: String,
        task: () -> Unit
    ) {
        // runCatching catches any Throwable from task, so a failure is logged with the activity
        // name and action label and does not escape the executor task.
        runCatching {
            task.invoke()
        }.onFailure {
            LogUtils.logError(
                logger,
                "error while handling ui trace for ${UiTraceActivityUtils.getActivityName(activity)} at $action",
                it
            )
        }
    }

    // endregion
    override fun startTracking() {
        // Registration runs directly on the calling thread, not on the executor; a failure is only
        // logged.
        runCatching {
            SessionObservers.register(this)
        }.onFailure {
            LogUtils.logError(
                logger,
                "error while registering native ui trace handler as SessionObserver", it
            )
        }

    }

    override fun stopTracking() {
        runCatching {
            SessionObservers.unregister(this)
        }.onFailure {
            LogUtils.logError(
                logger,
                "error while unregistering native ui trace handler as SessionObserver", it
            )
        }
    }
}
