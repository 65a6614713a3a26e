/*
 * Detects when the Play Core in-app review dialog is shown and reports how long it stayed open as
 * a session event. The start and end callbacks read the clock at once, then hop to a named ordered
 * IO queue, which drops the work if detection is off. From there the work moves onto the session
 * executor, where the three time fields are written. On end, a valid reading is emitted with the
 * keyboard-open time and all state is cleared. On Android R and later, the keyboard detector is
 * set up on the main thread when the dialog activity appears.
 */
package com.instabug.library.sessionV3.ratingDialogDetection

import android.app.Activity
import android.os.Build
import com.instabug.library.core.InstabugCore
import com.instabug.library.model.v3Session.SessionEvent
import com.instabug.library.sessionV3.configurations.RatingDialogDetectionConfigs
import com.instabug.library.sessionV3.configurations.SessionConfigurations
import com.instabug.library.sessionV3.manager.SessionV3Manager
import com.instabug.library.sessionV3.providers.SessionDataProvider
import com.instabug.library.util.DeviceStateProvider
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage
import com.instabug.library.util.threading.PoolProvider
import java.util.concurrent.Executor

internal class RatingDialogDetector(
    private val sessionExecutor: Executor,
    private val sessionDataProvider: SessionDataProvider,
    private val keyboardDurationDetector: KeyboardDurationDetector,
    private val ratingDialogDetectionConfigs: RatingDialogDetectionConfigs,
    private val sessionConfigurations: SessionConfigurations
) : SessionDetectionListener {
    /**
     * Time fields are in microseconds, null until the start callback sets them and null again
     * after each reset.
     */
    private var startMonotonic: Long? = null
    private var endMonotonic: Long? = null
    private var startTimestamp: Long? = null

    /**
     * Runs after every end, reported or not, so a half-recorded dialog never leaks into the next
     * one; the keyboard detector is reset under the same OS check used when initializing it.
     */
    private fun resetState() {
        if (DeviceStateProvider.getOSVersion() >= Build.VERSION_CODES.R) {
            keyboardDurationDetector.reset()
        }
        startMonotonic = null
        endMonotonic = null
        startTimestamp = null
    }

    /**
     * Null and zero both count as not set.
     */
    private fun isPositive(value: Long?) = value != null && value > 0L

    private fun reportRatingDialogSession() {
        // The zero fallbacks only keep the arithmetic non-null; shouldReportSession rejects those
        // cases. Example: start 5_000_000 and end 7_500_000 give a duration of 2_500_000 µs.
        val endTime = endMonotonic ?: 0L
        val startTime = startMonotonic ?: 0L
        val duration = endTime - startTime

        val timestamp = startTimestamp ?: 0L

        if (shouldReportSession()) {
            val keyboardDuration =
                if (DeviceStateProvider.getOSVersion() >= Build.VERSION_CODES.R) {
                    keyboardDurationDetector.duration
                } else {
                    0L
                }
            val data = RatingDialogSessionData(
                timestamp = timestamp,
                duration = duration,
                keyboardOpenedDuration = keyboardDuration
            )

            SessionV3Manager.emit(
                SessionEvent.RatingDialogDetected(data),
                true
            )
        }
    }

    /**
     * A report needs an active session, all three fields set and above zero, and an end strictly
     * after the start.
     */
    private fun shouldReportSession(): Boolean {
        if (!sessionDataProvider.isSessionActive() ||
            !isPositive(startMonotonic) ||
            !isPositive(endMonotonic) ||
            !isPositive(startTimestamp)
        ) {
            return false
        }

        val endTime = endMonotonic ?: 0L
        val startTime = startMonotonic ?: 0L

        if (endTime <= startTime) {
            return false
        }

        return true
    }

    // Monotonic clock reading in microseconds
    private fun nowMicros(): Long {
        // Example: 3_000_123_456 ns becomes 3_000_123 µs; only differences between readings mean
        // anything.
        return System.nanoTime() / 1000
    }

    fun setStartTimestamp(timestamp: Long?) {
        startTimestamp = timestamp
    }

    fun setStartMonotonic(monotonic: Long?) {
        startMonotonic = monotonic
    }

    fun setEndMonotonic(monotonic: Long?) {
        endMonotonic = monotonic
    }

    /**
     * Checked when a queued task runs, not when the callback fires.
     */
    private fun isDetectionEnabled(): Boolean {
        return ratingDialogDetectionConfigs.isEnabled &&
                sessionConfigurations.isSessionTrackingEnabled()
    }

    /**
     * Both helpers use the same queue name, so start and end work runs in the order it was posted.
     */
    private fun postOrderedIoTask(task: () -> Unit) {
        PoolProvider.postOrderedIOTask(RATING_DIALOG_EXECUTOR) {
            if (isDetectionEnabled()) {
                task()
            }
        }
    }

    /**
     * Once the enabled check passes on the IO queue, the block is handed on to the main thread.
     */
    private fun postIfEnabledAsync(block: () -> Unit) {
        PoolProvider.postOrderedIOTask(RATING_DIALOG_EXECUTOR) {
            if (isDetectionEnabled()) {
                PoolProvider.postMainThreadTask {
                    block()
                }
            }
        }
    }

    /**
     * Needs an exact match after trimming; a null name becomes the text "null" and fails.
     */
    private fun isPlayCoreDialog(className: String?): Boolean =
        className?.trim().toString() == "PlayCoreDialogWrapperActivity"

    override fun onActivityShown(activity: Activity) {
        sessionExecutor.execute {
            if (isPlayCoreDialog(activity::class.simpleName)) {
                postIfEnabledAsync {
                    // A failure is reported and logged instead of being thrown.
                    runCatching {
                        if (DeviceStateProvider.getOSVersion() >= Build.VERSION_CODES.R) {
                            keyboardDurationDetector.initialize(activity)
                        } else {
                            InstabugSDKLogger.d(TAG, "Skipping keyboard duration detection")
                        }
                    }.onFailure {
                        val errorMessage =
                            "Error while initializing RatingDialogDetection ".constructErrorMessage(it)
                        InstabugCore.reportError(it, errorMessage)
                        InstabugSDKLogger.e(TAG, errorMessage, it)
                    }
                }
            }
        }
    }

    override fun onRatingDialogEnded(className: String?) {
        // The clock is read when the callback fires, before any queuing, so time spent waiting
        // in the IO queue or session executor does not inflate the duration.
        val endTime = nowMicros()
        if (isPlayCoreDialog(className)) {
            postOrderedIoTask {
                sessionExecutor.execute {
                    runCatching {
                        // The end is stored before reporting so the check sees it, and the reset
                        // comes last so the report can still read the values.
                        setEndMonotonic(endTime)
                        reportRatingDialogSession()
                        resetState()
                    }.onFailure {
                        val errorMessage =
                            "Error while ending RatingDialogDetection ".constructErrorMessage(it)
                        InstabugCore.reportError(it, errorMessage)
                        InstabugSDKLogger.e(TAG, errorMessage, it)
                    }
                }
            }
        }
    }

    override fun onRatingDialogStarted(className: String?) {
        // Read before queuing, like the end time.
        val monotonic = nowMicros()
        // Wall-clock time in microseconds
        val timestamp = 1000 * System.currentTimeMillis()

        if (isPlayCoreDialog(className)) {
            postOrderedIoTask {
                sessionExecutor.execute {
                    setStartMonotonic(monotonic)
                    setStartTimestamp(timestamp)
                }
            }
        }
    }

}

private const val RATING_DIALOG_EXECUTOR: String = "RATING_DIALOG_EXECUTOR"

private const val TAG: String = "IBG-Core"
