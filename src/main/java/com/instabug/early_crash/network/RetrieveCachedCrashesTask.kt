/*
 * Uploads every cached early crash, one after another, on the given executor. invoke only
 * schedules the work. For each id, the crash JSON is read and passed to the synchronizer, and the
 * Runnable it returns is run on the same thread. That Runnable applies cache cleanup and fires the
 * sent-crash callback. An error for one crash is reported without stopping the loop over the
 * remaining ids.
 */
package com.instabug.early_crash.network

import com.instabug.commons.logging.logError
import com.instabug.commons.logging.runOrReportError
import com.instabug.crash.OnCrashSentCallback
import com.instabug.crash.models.CrashMetadata
import com.instabug.early_crash.caching.CacheHandler
import com.instabug.early_crash.threading.CacheExecutionMode
import com.instabug.library.map.Mapper
import com.instabug.library.networkv2.RequestResponse
import java.util.concurrent.Executor
import org.json.JSONObject

internal class RetrieveCachedCrashesTask(
    private val cacheHandler: CacheHandler,
    private val uploader: EarlyCrashSynchronizer,
    private val executor: Executor,
    private val metadataMapper: Mapper<Pair<JSONObject, RequestResponse?>, CrashMetadata?>,
    private val crashMetadataCallback: OnCrashSentCallback
) : EarlyCrashSender {

    override fun invoke() {
        executor.execute {
            runOrReportError(runCatching { retrieveAllCrashes() }, "Something went wrong while retrieving crashes", true)
        }
    }

    private fun retrieveAllCrashes() = cacheHandler.getIds(CacheExecutionMode.forCachedCrashes())
        .forEach { crashId ->
            retrieveCrash(crashId)
        }

    private fun retrieveCrash(crashId: String) {
        runOrReportError(runCatching {
            val crashJSON = cacheHandler.get(crashId, CacheExecutionMode.forCachedCrashes())
            if (crashJSON != null) {
                (uploader.upload(crashId, crashJSON, CacheExecutionMode.forCachedCrashes()) { requestResponse ->
                    notifyCrashSent(crashJSON, requestResponse)
                } as Runnable?)?.run()
            } else {
                logError("Something went wrong retrieving crash with id $crashId")
            }
        },"Something went wrong retrieving crash with id $crashId", true)
    }

    private fun notifyCrashSent(
        request: JSONObject,
        response: RequestResponse?
    ) {
        // The mapper may return null for a request and response pair, in which case onCrashSent is
        // not called.
        val instabugCrashMetadata =
            metadataMapper.map(
                request to response
            )
        if (instabugCrashMetadata != null) {
            crashMetadataCallback.onCrashSent(instabugCrashMetadata)
        }
    }
}
