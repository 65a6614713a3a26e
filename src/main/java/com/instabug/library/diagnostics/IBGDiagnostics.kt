package com.instabug.library.diagnostics

import com.instabug.library.util.InstabugSDKLogger

/**
 * Non-fatal errors of the SDK itself: each one is written to the SDK log with its stack trace.
 */
object IBGDiagnostics {

    private const val TAG = "IBG-Diagnostics"

    @JvmStatic
    fun reportNonFatal(throwable: Throwable?, message: String) {
        // Level 0 by default.
        reportNonFatal(throwable, message, 0)
    }

    @JvmStatic
    fun reportNonFatal(throwable: Throwable?, message: String, level: Int) {
        // A null throwable is replaced so the log still carries a stack trace, one that points
        // here.
        InstabugSDKLogger.e(TAG, "non-fatal (level $level): $message", throwable ?: Throwable(message))
    }

    @JvmStatic
    fun reportNonFatalAndLog(throwable: Throwable?, message: String, tag: String) {
        reportNonFatal(throwable, message)
        // Also logged under the caller's tag, without the trace.
        InstabugSDKLogger.e(tag, message)
    }
}
