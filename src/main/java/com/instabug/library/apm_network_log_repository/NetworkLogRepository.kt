package com.instabug.library.apm_network_log_repository

import com.instabug.library.apmokhttplogger.model.ApmNetworkLog
import okhttp3.Call

/**
 * The network logs of the running OkHttp calls, one per call.
 */
interface NetworkLogRepository {
    /**
     * Makes the call's log if the call has none yet.
     */
    fun getOrStartLog(call: Call): ApmNetworkLog
    fun getInjectableHeaders(call: Call, spanId: String?): List<Pair<String, String>>?
    fun endLog(call: Call, exception: Exception?)
    /**
     * Null when no log exists for the call.
     */
    fun getLog(call: Call): ApmNetworkLog?
}
