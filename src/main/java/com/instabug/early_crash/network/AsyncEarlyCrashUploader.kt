/*
 * Moves early crash uploads off the caller's thread by submitting each one to the executor, where
 * the wrapped synchronizer does the real work. The value returned is the executor's Future, not
 * the Runnable the wrapped uploader produces, so callers must unwrap it themselves.
 */
package com.instabug.early_crash.network

import com.instabug.early_crash.threading.CacheExecutionMode
import com.instabug.library.networkv2.RequestResponse
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import org.json.JSONObject

internal class AsyncEarlyCrashUploader(
    private val synchronousUploader: EarlyCrashSynchronizer,
    private val executor: ExecutorService
) : EarlyCrashSynchronizer {
    override fun upload(
        id: String,
        jsonObject: JSONObject,
        cacheExecMode: CacheExecutionMode,
        callback: ((RequestResponse?) -> Unit)?
    ): Any {
        return executor.submit(createUploadTask(id, jsonObject, cacheExecMode, callback))
    }

    private fun createUploadTask(
        id: String,
        jsonObject: JSONObject,
        cacheExecMode: CacheExecutionMode,
        callback: ((RequestResponse?) -> Unit)?
    ): Callable<Runnable?> = Callable {
        // A non-null result that is not a Runnable makes this cast throw inside the task, and
        // Future.get then reports it as an ExecutionException.
        synchronousUploader.upload(
            id,
            jsonObject,
            cacheExecMode,
            callback
        ) as Runnable?
    }
}
