package com.instabug.library.sessionV3.sync

import com.instabug.library.core.InstabugCore
import com.instabug.library.networkv2.RequestResponse
import com.instabug.library.networkv2.request.Endpoints
import com.instabug.library.networkv2.request.Request
import com.instabug.library.sessionV3.cache.SessionCacheManager
import com.instabug.library.sessionV3.di.SessionServiceLocator
import com.instabug.library.sessionV3.providers.FeatureSessionDataProvider
import com.instabug.library.sessionV3.providers.FeatureSessionLazyDataProvider
import com.instabug.library.util.extenstions.getOrReportError
import com.instabug.library.util.extenstions.logError
import com.instabug.library.util.extenstions.logVerbose
import com.instabug.library.util.threading.PoolProvider
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The V3 sessions sync, run at the start once the network is activated and whenever a session
 * ends. The finished sessions that every readiness provider lets through are sent, in the batches
 * the core's batching filter picks, to [Endpoints.V3_SESSIONS] as {"sessions": [{"id", "st" (start
 * millis), "m" (manual), then each feature's data under its key}]}, and dropped once sent. A session
 * that is not ready stays for the next sync. (The endpoint and these keys are this SDK's choice.)
 */
object V3SessionsSyncer {
    /**
     * Set-backed, so registering the same provider twice keeps one. A sync that is running
     * iterates a snapshot, so registering during it has no effect on it.
     */
    private val dataProviders = CopyOnWriteArraySet<FeatureSessionDataProvider>()
    private val readinessProviders = CopyOnWriteArraySet<FeatureSessionLazyDataProvider>()

    /** Adds a feature's data to each session sent. */
    @JvmStatic
    fun registerDataProvider(provider: FeatureSessionDataProvider) {
        dataProviders += provider
    }

    /** Holds back the sessions whose data of a feature is not ready (answered false). */
    @JvmStatic
    fun registerReadinessProvider(provider: FeatureSessionLazyDataProvider) {
        readinessProviders += provider
    }

    /** Sends the ready finished sessions, on the sync's own queue. */
    @JvmStatic
    fun sync() = PoolProvider.postOrderedIOTask("v3-sessions-sync") {
        // A thrown failure is reported here rather than propagated, so the sync's queue goes on
        // with later tasks.
        runCatching(::syncReadySessions).getOrReportError(Unit, "V3 sessions sync failed", true)
    }

    private fun syncReadySessions() {
        // If two finished sessions share an id, the later one in the list is kept.
        val sessions = SessionCacheManager.getFinishedSessions().associateBy { it.id }
        // Each provider sees only the ids the providers before it let through. An id missing from
        // a provider's answer counts as ready; only an explicit false holds it back. For example,
        // ids [a, b, c] with answer {a: false} leave [b, c].
        var ready = readinessProviders.fold(sessions.keys.toList()) { ids, provider ->
            provider.isDataReady(ids).let { readiness -> ids.filter { readiness[it] != false } }
        }
        logVerbose("V3 sessions sync: ${ready.size} of ${sessions.size} finished sessions ready")
        while (ready.isNotEmpty()) {
            // Without this return an empty batch would never shrink ready, and the loop would
            // spin.
            val batch = InstabugCore.v3SessionsBatchingFilter.filter(ready).ifEmpty { return }
            val featuresData = dataProviders.map { it.getSessionsData(batch) }
            // Ids the filter returns that are not among the finished sessions are dropped from the
            // payload.
            val payload = JSONArray(batch.mapNotNull(sessions::get).map { session ->
                JSONObject().put("id", session.id).put("st", session.startTime).put("m", session.isManual).apply {
                    featuresData.mapNotNull { it[session.id] }.forEach { put(it.featureKey, it.data) }
                }
            })
            // A failed send stops this sync and leaves the batch cached, so it is retried by the
            // next sync.
            if (!send(JSONObject().put("sessions", payload))) return
            // Removal happens only after a successful send.
            SessionCacheManager.removeFinished(batch)
            // The next round picks from the ids not yet sent.
            ready = ready - batch.toSet()
        }
    }

    private fun send(body: JSONObject): Boolean {
        var sent = false
        val request = Request.Builder().endpoint(Endpoints.V3_SESSIONS).method("POST")
            .setRequestBodyJsonObject(body).build()
        // sent is read as soon as this call returns, so only a success reported before then counts
        // as sent.
        SessionServiceLocator.networkManager.doRequestOnSameThread(1, request, object : Request.Callbacks<RequestResponse, Throwable> {
            override fun onSucceeded(response: RequestResponse?) {
                sent = true
            }

            override fun onFailed(error: Throwable?) = logError("V3 sessions sync request failed", error)
        })
        return sent
    }
}
