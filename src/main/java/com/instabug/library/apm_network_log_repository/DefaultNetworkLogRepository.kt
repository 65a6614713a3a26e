/*
 * Keeps one APM network log per OkHttp call, shared by every caller that asks for that call, and
 * counts those callers. getOrStartLog creates or acquires the log, and each endLog releases one
 * caller. Only the last release fills in the log, removes it from the map and stores a session
 * replay copy. Every access locks the call object, so actions on one call run one at a time.
 */
package com.instabug.library.apm_network_log_repository

import com.instabug.apm.sanitization.Sanitizer
import com.instabug.library.apmokhttplogger.model.ApmNetworkLog
import com.instabug.library.apmokhttplogger.model.OkHttpApmNetworkLog
import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.logscollection.LogStores
import com.instabug.library.sessionreplay.model.NetworkReplayLog
import okhttp3.Call
import java.util.Collections
import java.util.WeakHashMap

class DefaultNetworkLogRepository(
    private val sanitizerProvider: () -> Sanitizer?
) : NetworkLogRepository {

    /**
     * Weak keys let the entry for a discarded call be collected even if endLog never runs. The map
     * is shared by all calls while each caller locks only its own call, so it is synchronized.
     */
    private val callLogs: MutableMap<Call, CountedNetworkLog> =
        Collections.synchronizedMap(WeakHashMap<Call, CountedNetworkLog>())

    /**
     * The first request for a call creates the log with count 1. A second request finds it and
     * raises the count to 2.
     */
    override fun getOrStartLog(call: Call): ApmNetworkLog = synchronized(call) {
        callLogs[call]?.acquireLog() ?: startLog(call)
    }

    private fun CountedNetworkLog.acquireLog(): ApmNetworkLog {
        ++callerCount
        return networkLog
    }

    private fun startLog(call: Call): ApmNetworkLog {
        return OkHttpApmNetworkLog().apply {
            callLogs[call] = CountedNetworkLog(this)
        }
    }

    override fun getInjectableHeaders(call: Call, spanId: String?): List<Pair<String, String>>? =
        synchronized(call) {
            // Returns null when no log was started for this call.
            callLogs[call]?.networkLog?.getInjectableHeader(spanId)
        }

    override fun endLog(call: Call, exception: Exception?) {
        synchronized(call) {
            callLogs[call]?.run {
                when {
                    // With two callers, the first endLog only drops the count to 1 and leaves the
                    // log in the map for the other caller.
                    callerCount > 1 -> --callerCount
                    callerCount == 1 -> completeLog(call, networkLog, exception)
                    else -> reportNonFatal("Illegal NetworkLog callers count: $callerCount")
                }
            } ?: reportNonFatal("Ending NetworkLog without starting it")
        }
    }

    private fun completeLog(call: Call, networkLog: OkHttpApmNetworkLog, exception: Exception?) {
        val sanitizer = sanitizerProvider.invoke()
        networkLog.insert(exception, sanitizer)
        // After removal, getLog for this call returns null, and a further endLog is reported as
        // ending a log that was never started.
        callLogs.remove(call)
        // The session replay keeps the same call, as the app's sanitizer leaves it.
        (if (sanitizer == null) networkLog else sanitizer.sanitize(networkLog))?.let { LogStores.store(NetworkReplayLog(it)) }
    }

    private fun reportNonFatal(msg: String) =
        IBGDiagnostics.reportNonFatal(IllegalStateException(msg), msg)

    override fun getLog(call: Call): ApmNetworkLog? = synchronized(call) {
        callLogs[call]?.networkLog
    }
}
