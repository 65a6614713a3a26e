/*
 * Saves a session replay screenshot in two stages: the bitmap is scaled on the caller's thread,
 * then storing is queued on an ordered executor. The queued stage records the screenshot as a log
 * through the store and asks the limit controller for a screenshot status, which it reports to the
 * monitor. The image file is written to the current span only when both allow it, and the bytes
 * written are passed back to the controller. Failures in either stage are caught and reported, so
 * none reach the caller.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.core.InstabugCore
import com.instabug.library.sessionreplay.bitmap.BitmapCompressor
import com.instabug.library.sessionreplay.bitmap.BitmapResizer
import com.instabug.library.sessionreplay.model.Screenshot
import com.instabug.library.sessionreplay.monitoring.SessionReplayLoggingMonitor
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage
import com.instabug.library.util.threading.OrderedExecutorService

internal class DefaultScreenshotStore(
    private val sessionReplayStore: SessionReplayStore,
    private val scaler: BitmapResizer,
    private val sessionReplayDirectory: SessionDirectoryManager,
    private val compressor: BitmapCompressor,
    private val executor: OrderedExecutorService,
    private val loggingController: LogLimitController,
    private val loggingMonitor: SessionReplayLoggingMonitor
) : ScreenshotStore {

    override fun saveScreenshot(log: Screenshot) {
        runCatching {
            // Scaling runs before queuing, so if it throws, the outer handler catches it and
            // nothing is queued.
            log.scaleBitmap(scaler)
            // The key is the same one SessionReplayLogStore.storeLogAsync passes.
            executor.execute("SR-ordered-exec") {
                runCatching {
                    storeScreenshotInternal(log)
                }.onFailure {
                    // This runs on the executor thread after saveScreenshot has returned, so the
                    // failure can only be reported here.
                    val message = "Failure while storing screenshot"
                    InstabugCore.reportError(it, message.constructErrorMessage(it))
                    InstabugSDKLogger.e("IBG-SR", message.constructErrorMessage(it), it)
                }
            }
        }.onFailure {
            val message = "Something went wrong while saving session replay screenshot"
            InstabugCore.reportError(it, message.constructErrorMessage(it))
            InstabugSDKLogger.e("IBG-Core", message.constructErrorMessage(it), it)
        }
    }

    private fun storeScreenshotInternal(log: Screenshot) {
        // The screenshot is stored as a log first; its file is written only if that succeeded.
        val storedLog = sessionReplayStore.storeLog(log)
        // The status is fetched and reported even when storeLog returned false, so the monitor
        // sees every screenshot's status.
        val status = loggingController.getScreenshotStatus(log)
        loggingMonitor.onScreenshotStatus(status)
        // Only status 32 leads to a write.
        if (storedLog && status == 32) {
                // Write the screenshot into the current span directory
                runCatching {
                    // get() blocks the executor thread until the span write finishes and yields
                    // its byte count, which may be null.
                    sessionReplayDirectory.performOnCurrentSpan(ScreenshotWriter(log, compressor)).get()
                }.onFailure {
                    // map passes this failure through unchanged, so the handler below also logs
                    // it.
                    loggingMonitor.onError(it)
                }.map { bytes ->
                    // Only update counters if screenshot was actually stored (bytes != null)
                    if (bytes != null) {
                        loggingController.onScreenshotStored(bytes)
                    }
                }.onFailure {
                    // This also catches an exception thrown by onScreenshotStored.
                    InstabugSDKLogger.e("IBG-SR", "Error while storing screenshot in SR", it)
                }
            }
    }
}
