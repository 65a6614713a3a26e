/*
 * Wraps an ApmNetworkLog by delegation and adds a random trace id that stays fixed for the
 * wrapper's life. It also adds a traceparent header that the configuration gates. Inserting
 * records the error first, stops when APM is off, then passes the log through the optional
 * sanitizer before writing a row.
 */
package com.instabug.apm.networkinterception

import android.content.ContentValues
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.sanitization.Sanitizer
import com.instabug.library.apmokhttplogger.model.ApmNetworkLog
import java.util.UUID

/**
 * A network log that APM completes: it gives the W3C trace-context header to send with the call
 * and stores the finished log in apm_network_log.
 */
open class APMNetworkLogWrapper(private val networkLog: ApmNetworkLog) : ApmNetworkLog by networkLog {
    /**
     * A UUID without its four dashes leaves 32 hex characters.
     */
    private val traceId = UUID.randomUUID().toString().replace("-", "")

    override fun setRequestBodySize(size: Long) = networkLog.setRequestBodySize(size)

    override fun setResponseBodySize(size: Long) = networkLog.setResponseBodySize(size)

    /** The "traceparent" header, e.g. "00-<32 hex trace id>-<16 hex span id>-01", when APM attaches one. */
    fun getInjectableHeader(spanId: String?): List<Pair<String, String>>? {
        val configuration = ApmServiceLocator.apmConfiguration
        if (!configuration.shouldAttachGeneratedHeader) return null
        // Without a span id, the first 16 of the trace id's 32 characters fill the 16-character
        // parent field.
        val parentId = spanId ?: traceId.substring(0, 16)
        return listOf("traceparent" to "00-$traceId-$parentId-01")
    }

    fun insert(exception: Exception?, sanitizer: Sanitizer?) {
        // The error is recorded even when APM is off. An exception with no message falls back to
        // its class name, such as "SocketTimeoutException".
        exception?.let { errorMessage = it.message ?: it.javaClass.simpleName }
        if (!ApmServiceLocator.apmConfiguration.isApmEnabled()) return
        // A sanitizer that returns null drops the log. With no sanitizer, the wrapper itself is
        // stored.
        val log = sanitizer?.sanitize(this) ?: if (sanitizer == null) this else return
        ApmServiceLocator.databaseManager.openDatabase().insert("apm_network_log", null, ContentValues().apply {
            put("url", log.url)
            put("method", log.method)
            put("start_time", log.startTime)
            put("duration", log.totalDuration)
            put("response_code", log.responseCode)
            put("request_headers", log.requestHeaders)
            put("response_headers", log.responseHeaders)
            put("error_message", log.errorMessage)
            put("request_body_size", log.requestBodySize)
            put("response_body_size", log.responseBodySize)
            put("session_id", ApmServiceLocator.sessionHandler.currentSession?.id)
            // Set for every log that went through a sanitizer, even one that returned it
            // unchanged.
            put("user_modified", sanitizer != null)
        })
    }
}
