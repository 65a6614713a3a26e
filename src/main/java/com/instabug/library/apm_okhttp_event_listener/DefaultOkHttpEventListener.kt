/*
 * Records an OkHttp call into its log in the repository. callStart creates the log with the URL,
 * method and wall-clock start. Later events fill in the headers, body sizes and response code.
 * callEnd or callFailed sets the duration and ends the log. Each repository access is handed to
 * singleTaskExecutor in event order, so the creating task is posted before any task that fills the
 * log.
 */
package com.instabug.library.apm_okhttp_event_listener

import com.instabug.library.apm_network_log_repository.NetworkLogRepository
import com.instabug.library.apmokhttplogger.model.ApmNetworkLog
import okhttp3.Call
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Fills the call's shared log from the call's events, off the network thread, and ends it when
 * the call ends or fails.
 */
class DefaultOkHttpEventListener(
    private val singleTaskExecutor: (Runnable) -> Unit,
    private val eventClock: OkHttpEventClock,
    private val repository: NetworkLogRepository
) : OkHttpEventListener() {

    /**
     * Monotonic time of the last callStart on this instance, read in end to get the duration.
     */
    private var startMonotonic = 0L

    /**
     * If the repository has no log for the call, the event is dropped.
     */
    private fun onLog(call: Call, block: ApmNetworkLog.() -> Unit) {
        singleTaskExecutor(Runnable { repository.getLog(call)?.block() })
    }

    override fun callStart(call: Call) {
        // Both clocks are read on the event's thread, so the executor's delay doesn't shift the
        // times.
        startMonotonic = eventClock.monotonicMicros()
        val startTime = eventClock.currentTimeMicros()
        val request = call.request()
        singleTaskExecutor(Runnable {
            repository.getOrStartLog(call).apply {
                url = request.url.toString()
                method = request.method
                this.startTime = startTime
            }
        })
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        onLog(call) { requestHeaders = request.headers.toJson() }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        onLog(call) { setRequestBodySize(byteCount) }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        onLog(call) {
            responseCode = response.code
            responseHeaders = response.headers.toJson()
        }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        onLog(call) { setResponseBodySize(byteCount) }
    }

    override fun callEnd(call: Call) = end(call, null)

    override fun callFailed(call: Call, ioe: IOException) = end(call, ioe)

    private fun end(call: Call, exception: Exception?) {
        // Example: a callStart at 1,000 µs monotonic and an end at 251,000 µs give a totalDuration
        // of 250,000 µs.
        val duration = eventClock.monotonicMicros() - startMonotonic
        singleTaskExecutor(Runnable {
            repository.getLog(call)?.totalDuration = duration
            // The duration is set before endLog, so the ended log carries it.
            repository.endLog(call, exception)
        })
    }

    /**
     * Example: the header Accept: a gives {"Accept":"a"}. For a repeated name, OkHttp's get
     * returns only the last value.
     */
    private fun Headers.toJson(): String = JSONObject().also { json ->
        names().forEach { json.put(it, get(it)) }
    }.toString()
}
