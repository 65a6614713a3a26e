package com.instabug.library.screenshot.instacapture

import android.app.Activity
import com.instabug.library.core.InstabugCore
import com.instabug.library.core.eventbus.AutoScreenRecordingEventBus
import com.instabug.library.internal.video.ScreenRecordingServiceAction
import com.instabug.library.screenshot.ScreenshotCaptor
import com.instabug.library.settings.SettingsManager
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage

/**
 * Base for every capturing strategy, just a template
 */
internal abstract class BaseCaptureStrategy : CaptureStrategy {
    /**
     * Performs preconditions, handle exceptions from [performCapture], then send failures to [callback]
     * @param callback single callback function to get capturing state [ScreenshotCaptor.CapturingCallback.onCapturingSuccess]
     * or [ScreenshotCaptor.CapturingCallback.onCapturingFailure]
     * */
    override fun capture(
        activity: Activity,
        callback: ScreenshotCaptor.CapturingCallback
    ) {
        // Template for strategies: checks the preconditions, runs performCapture, and turns any
        // exception into a failure callback.
        InstabugSDKLogger.d("IBG-Core", "start capture screenshot Using MediaProjection")

        // Any throw from stopping the recording or from performCapture is caught, so callers never
        // see an exception.
        runCatching {
            // A finishing activity is skipped silently, and the callback is never invoked in that
            // case.
            if (!activity.isFinishing) {
                // An active screen recording is stopped before capturing, so the two do not
                // compete for the screen.
                stopScreenRecordingIfNeeded()
                performCapture(activity, callback)
            }
        }.onFailure { throwable ->
            val message = constructErrorMessage(
                "something went wrong while capturing screenshot Using MediaProjection",
                throwable
            )
            // The error is reported and logged first. Only then does the second onFailure notify
            // the callback.
            InstabugCore.reportError(throwable, message)
            InstabugSDKLogger.e("IBG-Core", message, throwable)
        }.onFailure { throwable ->
            callback.onCapturingFailure(throwable)
        }
    }

    private fun stopScreenRecordingIfNeeded() {
        // The bus event is posted only while a recording is in progress.
        if (SettingsManager.getInstance().isScreenCurrentlyRecorded) {
            AutoScreenRecordingEventBus.getInstance()
                .post(ScreenRecordingServiceAction.CustomeActions.STOP_TRIM_KEEP)
        }
    }

    /**
     * Executes actual capturing
     * @param activity used actually in a new api
     * @param callback capturing callback, called when capturing has finished or failed
     */
    abstract fun performCapture(
        activity: Activity,
        /* send results via callback */
        callback: ScreenshotCaptor.CapturingCallback
    )

    /**
     * Factory for [BaseCaptureStrategy]s, hide capturing implementations
     */
    companion object StrategyFactory {
        // Read on every create call, so a settings change takes effect on the next request.
        private fun isMediaProjectionEnabled(): Boolean {
            return SettingsManager.getInstance().isScreenshotByMediaProjectionEnabled
        }

        /**
         * Create strategy implementation for module
         * @param strategyType which strategy type you want to execute
         * @return [BaseCaptureStrategy] implementation
         */
        private fun strategyFor(
            @CaptureStrategy.Companion.FROM strategyType: Int
        ): BaseCaptureStrategy? {
            // Type 0 maps to the permission strategy and type 1 to the legacy one. Any other value
            // yields null.
            return when (strategyType) {
                0 -> PermissionCaptureStrategy

                1 -> LegacyScreenshotStrategy

                else -> null
            }
        }

        /**
         * get appropriate capturing strategy, view [BaseCaptureStrategy] class for more help
         * @param strategyType which module want to start screenshot capturing
         * @return appropriate strategy [CaptureStrategy] for capturing action
         */
        fun create(@CaptureStrategy.Companion.FROM strategyType: Int): CaptureStrategy? {
            // When media projection is disabled, this returns null for every type.
            return if (isMediaProjectionEnabled()) {
                strategyFor(strategyType)
            } else {
                null
            }
        }
    }
}
