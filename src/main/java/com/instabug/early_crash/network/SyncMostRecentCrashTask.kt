/*
 * Uploads only the most recent cached early crash and waits for it, bounded by a timeout measured
 * in seconds. invoke blocks the caller until the executor finishes runCachedUpload or the timeout
 * elapses. The Runnable returned by the uploader runs on the executor thread, so its cleanup
 * happens inside the task being waited on.
 */
package com.instabug.early_crash.network

import com.instabug.commons.logging.logError
import com.instabug.early_crash.caching.CacheHandler
import com.instabug.early_crash.threading.CacheExecutionMode
import com.instabug.library.diagnostics.IBGDiagnostics
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

internal class SyncMostRecentCrashTask(
    private val cacheHandler: CacheHandler,
    private val uploader: EarlyCrashSynchronizer,
    private val executor: ExecutorService,
    private val timeout: Long
) : EarlyCrashSender {

    override fun invoke() {
        try {
            executor
                .submit { runCachedUpload() }
                .get(timeout, TimeUnit.SECONDS)
        } catch (th: Throwable) {
            if (th is ExecutionException) {
                IBGDiagnostics.reportNonFatalAndLog(
                    th,
                    "Failed to sync most recent early crash",
                    "IBG-CR"
                )
            } else {
                logError("Failed to sync most recent early crash", th)
            }
        }
    }

    private fun runCachedUpload() {
        // A null pair means no crash is cached, so nothing is uploaded.
        val pair = cacheHandler.getMostRecent()
        pair?.let {
            (uploader.upload(pair.first, pair.second, CacheExecutionMode.forMostRecentCrash(), null) as Runnable?)?.let { task ->
                task.run()
            }
        }
    }
}
