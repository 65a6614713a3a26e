package com.instabug.library.sessionreplay

import com.instabug.library.core.InstabugCore
import com.instabug.library.sessionreplay.model.SessionReplayLog
import com.instabug.library.sessionreplay.monitoring.SessionReplayLoggingMonitor
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage
import com.instabug.library.util.threading.OrderedExecutorService

/**
 * Writes session replay logs into the current span directory when the limit controller allows
 * them, and reports every decision to the monitor.
 */
internal class SessionReplayLogStore(
    private val executor: OrderedExecutorService,
    private val filesDirectory: SessionDirectoryManager,
    private val loggingController: LogLimitController,
    private val loggingMonitor: SessionReplayLoggingMonitor
) : SessionReplayStore {

    override fun storeLogAsync(log: SessionReplayLog) {
        // The fixed "SR-ordered-exec" key runs writes one after another in submission order,
        // whatever thread queued them.
        executor.execute("SR-ordered-exec") {
            // No caller waits on this path, so failures are reported and logged here instead of
            // thrown.
            runCatching {
                storeLogInternal(log)
            }.onFailure {
                val message = "Failure while storing log"
                InstabugCore.reportError(it, message.constructErrorMessage(it))
                InstabugSDKLogger.e("IBG-SR", message.constructErrorMessage(it), it)
            }
        }
    }

    override fun storeLog(log: SessionReplayLog): Boolean {
        return storeLogInternal(log)
    }

    private fun storeLogInternal(log: SessionReplayLog): Boolean {
        // Perform sampling decision for this log
        val status = loggingController.getLogStatus(log)

        // The monitor sees every decision, including rejections.
        loggingMonitor.onLogStatus(log, status)

        // 32 is the only status that leads to a write. Any other status returns false without
        // touching the disk.
        return if (status == 32) {
            // Write the log into the current span directory
            runCatching {
                filesDirectory.performOnCurrentSpan(LogFileWriter(log)).get()
            }.onFailure {
                // The error goes to the monitor and still reaches getOrElse below, which logs it
                // and returns false.
                loggingMonitor.onError(it)
            }.map { bytesWritten ->
                if (bytesWritten != null) {
                    // Report written bytes to the controller for limit accounting
                    loggingController.onLogStored(bytesWritten)
                    true  // Log was successfully stored
                } else {
                    false  // Failed to store log (bytesWritten is null)
                }
            }.getOrElse {
                InstabugSDKLogger.e("IBG-SR", "Error while storing log in SR", it)
                false  // Log was not stored due to exception
            }
        } else {
            false  // Log was not stored because its status does not allow capturing
        }
    }
}
