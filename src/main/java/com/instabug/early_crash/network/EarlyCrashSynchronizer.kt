package com.instabug.early_crash.network

import com.instabug.early_crash.threading.CacheExecutionMode
import com.instabug.library.networkv2.RequestResponse
import org.json.JSONObject

/**
 * Callers must check the result's type: it is a Runnable, a Future or null.
 */
internal interface EarlyCrashSynchronizer {
    /**
     * Returns the follow-up Runnable to run on the caller's thread, or a Future of it when the
     * upload runs on another thread.
     */
    fun upload(
        id: String,
        jsonObject: JSONObject,
        cacheExecMode: CacheExecutionMode,
        callback: ((RequestResponse?) -> Unit)?
    ): Any?
}
