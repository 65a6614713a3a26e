/*
 * Sends one cached early crash to the backend and turns the outcome into a Runnable that the
 * caller runs afterwards. upload first checks rate limiting. Otherwise uploadRequest builds the
 * request, runs it on the current thread and reads a SimpleCompletableFuture that UploadCallbacks
 * completes with a success or failure Runnable. Cache deletion, timestamp updates and the user
 * callback happen only when the caller runs that Runnable. Exceptions are reported and the result
 * becomes null.
 */
package com.instabug.early_crash.network

import com.instabug.commons.logging.getOrReportError
import com.instabug.commons.logging.logVerbose
import com.instabug.crash.settings.CrashSettings
import com.instabug.early_crash.caching.CacheHandler
import com.instabug.early_crash.threading.CacheExecutionMode
import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.factory.ParameterizedFactory
import com.instabug.library.networkv2.NetworkManager
import com.instabug.library.networkv2.RateLimitedException
import com.instabug.library.networkv2.RequestResponse
import com.instabug.library.networkv2.request.Request
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.TimeUtils
import com.instabug.library.util.threading.SimpleCompletableFuture
import java.util.concurrent.Future
import org.json.JSONObject

internal class EarlyCrashNetworkUploader(
    private val cacheHandler: CacheHandler,
    private val requestFactory: ParameterizedFactory<JSONObject, Request>,
    private val networkManager: NetworkManager,
    private val crashSettings: CrashSettings
) : EarlyCrashSynchronizer {

    override fun upload(
        id: String,
        jsonObject: JSONObject,
        cacheExecMode: CacheExecutionMode,
        callback: ((RequestResponse?) -> Unit)?
    ): Any? {
        // Any exception thrown while building or running the request, including from get, is
        // reported and yields null, so callers must handle a null result.
        return getOrReportError(runCatching {
            // When rate limited, no request is sent. The returned Runnable only deletes the cached
            // crash and logs, so that crash is dropped rather than kept for a later attempt.
            if (crashSettings.isRateLimited())
                Runnable { handleRateLimited(id, cacheExecMode) }
            else uploadRequest(
                id,
                jsonObject,
                cacheExecMode,
                callback
            ).get()
        }, null, "Error while syncing early crashes", true)
    }

    private fun uploadRequest(
        crashId: String,
        crashJson: JSONObject,
        executionMode: CacheExecutionMode,
        callback: ((RequestResponse?) -> Unit)?
    ): Future<Runnable> {
        val runnableFuture = SimpleCompletableFuture<Runnable>()
        // If the factory returns null, no request is made and the future is completed below with
        // an empty Runnable, so the cached crash is left in place.
        requestFactory.create(crashJson)?.let { request ->
            crashSettings.setLastRequestStartedAt(TimeUtils.currentTimeMillis())
            // When a callback fires during this call, it completes the future with its handler
            // Runnable before the isDone check below.
            networkManager.doRequestOnSameThread(
                1,
                request,
                true,
                UploadCallbacks(runnableFuture, this, crashId, executionMode, callback)
            )
        }
        // Ensures the returned future is complete, so get does not block. If no callback completed
        // it, an empty Runnable becomes the result.
        if (!runnableFuture.isDone) {
            runnableFuture.complete(Runnable { })
        }
        return runnableFuture
    }

    private fun handleSuccess(
        crashId: String,
        requestResponse: RequestResponse?,
        cacheExecutionMode: CacheExecutionMode
    ) {
        cacheHandler.delete(crashId, cacheExecutionMode)
        // Clears the start marker to 0 once the request succeeds, then records the completion
        // time.
        crashSettings.setLastRequestStartedAt(0)
        logVerbose("reporting EarlyCrash request Succeeded, Response code: ${requestResponse?.responseCode}")
        crashSettings.saveLastRequestCompletedAt(TimeUtils.currentTimeMillis())
    }

    private fun handleFailure(
        crashId: String,
        throwable: Throwable?,
        cacheExecutionMode: CacheExecutionMode
    ) {
        when (throwable) {
            is RateLimitedException -> {
                handleRateLimited(
                    crashId,
                    cacheExecutionMode,
                    throwable.period
                )
            }
            else -> {
                IBGDiagnostics.reportNonFatalAndLog(
                    throwable,
                    "Reporting early crash got an error ${throwable?.message}",
                    "IBG-CR"
                )
            }
        }
    }

    /**
     * Stores the period carried by the RateLimitedException in settings, then deletes and logs
     * exactly like the overload without a period.
     */
    private fun handleRateLimited(
        crashId: String,
        cacheExecutionMode: CacheExecutionMode,
        period: Long
    ) {
        crashSettings.setLimitedUntil(period)
        handleRateLimited(crashId, cacheExecutionMode)
    }

    /**
     * Deletes the cached crash instead of keeping it, and writes a debug log about the request
     * limit.
     */
    private fun handleRateLimited(
        crashId: String,
        cacheExecutionMode: CacheExecutionMode
    ) {
        cacheHandler.delete(crashId, cacheExecutionMode)
        InstabugSDKLogger.d(
            "IBG-CR",
            String.format(
                "You've reached the maximum number of requests in %s. " +
                    "You can read more about our rate limiting policy at this link: https://docs.instabug.com/docs/rate-limits",
                "Crashes"
            )
        )
    }

    /**
     * Bridges network callbacks to the future: each callback completes it with a Runnable wrapping
     * the matching handler, so the handling waits until the caller runs the result. The user
     * callback is invoked only on success, after the cache entry is deleted.
     */
    class UploadCallbacks(
        private val future: SimpleCompletableFuture<Runnable>,
        private val uploader: EarlyCrashNetworkUploader,
        private val crashId: String,
        private val cacheExecutionMode: CacheExecutionMode,
        private val callback: ((RequestResponse?) -> Unit)?,
    ) : Request.Callbacks<RequestResponse, Throwable> {

        override fun onSucceeded(response: RequestResponse?) {
            future.complete(Runnable {
                uploader.handleSuccess(crashId, response, cacheExecutionMode)
                callback?.invoke(response)
            })
        }

        /**
         * On failure, the cached crash is deleted only for a RateLimitedException. Other errors
         * are reported as non-fatal, and the crash stays cached.
         */
        override fun onFailed(error: Throwable?) {
            future.complete(Runnable {
                uploader.handleFailure(crashId, error, cacheExecutionMode)
            })
        }
    }
}
