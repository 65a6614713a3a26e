/*
 * Handles a crash early in startup by building a model from the crash details, the thread details
 * and an early state, and mapping it to JSON. When crash config is enabled it starts an upload,
 * and it always saves a copy to the cache. It then waits at most timeoutSeconds (3 by default) for
 * the upload's result and runs the Runnable that result yields. Failures are reported or logged,
 * never rethrown. The nested factory takes every dependency from EarlyCrashDi.
 */
package com.instabug.early_crash

import android.content.Context
import com.instabug.commons.CrashHandler
import com.instabug.commons.logging.logError
import com.instabug.commons.threading.CrashDetailsParser
import com.instabug.early_crash.caching.CacheHandler
import com.instabug.early_crash.configurations.EarlyCrashConfigurations
import com.instabug.early_crash.di.EarlyCrashDi
import com.instabug.early_crash.model.EarlyCrashModel
import com.instabug.early_crash.network.EarlyCrashSynchronizer
import com.instabug.early_crash.threading.CacheExecutionMode
import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.map.Mapper
import com.instabug.library.model.State
import com.instabug.library.util.TimeUtils
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import org.json.JSONObject

internal class EarlyCrashSyncer(
    private val cacheHandler: CacheHandler,
    private val mapper: Mapper<EarlyCrashModel, JSONObject>,
    private val configurationProvider: EarlyCrashConfigurations,
    private val uploader: EarlyCrashSynchronizer,
    private val timeoutSeconds: Long = 3L,
) : CrashHandler {

    override fun handle(parser: CrashDetailsParser, context: Context?) {
        val model = EarlyCrashModel(
            TimeUtils.currentTimeMillis(),
            parser.getCrashDetails().toString(),
            parser.getThreadsDetails().toString(),
            State.Builder(context).buildEarlyState(),
        )

        // The model's id serves as both the upload id and the cache key. toLong throws
        // NumberFormatException if the id is not numeric.
        val (key, jsonObject) = model.getId().let { id -> id to mapper.map(model) }
        val id = key.toLong()
        // The serialized text is kept so that the cache receives a new JSONObject parsed from it,
        // not the same instance handed to the uploader.
        val crashJsonString = jsonObject.toString()

        // Null means crash config is disabled and nothing was uploaded, so the wait below is
        // skipped.
        val uploadNow = uploadCrashJson(id, jsonObject)
        cacheHandler.save(id, JSONObject(crashJsonString))

        // Waits a bounded time for the upload and runs the callback it produces.
        runCatching {
            uploadNow?.get(timeoutSeconds, TimeUnit.SECONDS)?.run()
        }.onFailure { error ->
            if (error is ExecutionException) {
                IBGDiagnostics.reportNonFatalAndLog(
                    error,
                    "Failed to sync most recent early crash",
                    "IBG-CR"
                )
            } else {
                "Failed to sync most recent early crash".logError(error)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun uploadCrashJson(id: Long, json: JSONObject): Future<Runnable>? {
        if (configurationProvider.isCrashConfigEnabled()) {
            // The upload runs on the async cache executor. Its future is cast unchecked, so a
            // value that is not a Runnable fails only where it is used in handle, inside
            // runCatching.
            return uploader.upload(id.toString(), json, CacheExecutionMode.getAsyncExecutor(), null) as Future<Runnable>?
        }
        return null
    }

    internal class EarlyCrashSyncerFactory {

        fun create(): EarlyCrashSyncer {
            val di = EarlyCrashDi
            return EarlyCrashSyncer(
                cacheHandler = di.cache,
                mapper = di.createMapper(),
                configurationProvider = di.configurations,
                uploader = di.createSyncHandler(),
            )
        }
    }
}
