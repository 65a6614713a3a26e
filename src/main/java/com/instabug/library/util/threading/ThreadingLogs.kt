/*
 * Logging and reporting for failed background tasks; PoolProvider logs each caught throwable and
 * also reports an OutOfMemoryError as a non-fatal.
 */
package com.instabug.library.util.threading

import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.util.InstabugSDKLogger

fun defensiveLog(throwable: Throwable) {
    InstabugSDKLogger.e("IBG-Core", "Error while running a background task: ${throwable.message}", throwable)
}

fun reportOOM(error: OutOfMemoryError) {
    IBGDiagnostics.reportNonFatal(error, "OOM while running a background task")
}
