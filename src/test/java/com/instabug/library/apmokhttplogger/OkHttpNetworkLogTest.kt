/*
 * Checks that an OkHttp call made through the SDK's event-listener factory and headers interceptor
 * is logged for APM and carries a generated trace-context header. The SDK starts with APM and
 * generated W3C headers on. The client then calls the local backend's /features path. The test
 * reads the apm_network_log row for that URL and the traceparent header the backend received.
 */
package com.instabug.library.apmokhttplogger

import backend.LocalBackend
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.library.awaitCondition
import com.instabug.library.internal.storage.cache.db.DatabaseManager
import com.instabug.library.startSdk
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OkHttpNetworkLogTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    /**
     * Returns the method, response code and body size of the first logged row for the URL, or null
     * while none is logged.
     */
    private fun loggedCall(url: String): List<Any>? =
        DatabaseManager.getInstance().database.rawQuery(
            "SELECT method, response_code, response_body_size FROM apm_network_log WHERE url = ?", arrayOf(url)
        ).use { if (it.moveToFirst()) listOf(it.getString(0), it.getInt(1), it.getLong(2)) else null }

    @Test
    fun `an OkHttp call is logged for APM and carries the trace-context header`() {
        startSdk(backend, """{"apm":{"enabled":true,"w3c_external_trace_id":{"enabled":true,"generated_header":true}}}""")
        // Waits for the configuration before the call, so the interceptor already sees generated
        // headers turned on.
        awaitCondition { ApmServiceLocator.apmConfiguration.shouldAttachGeneratedHeader }
        val client = OkHttpClient.Builder().eventListenerFactory(OkHttpNetworkLogFactory())
            .addInterceptor(OkHttpHeadersInterceptor()).build()
        val url = "${backend.baseUrl}/features"

        val body = client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

        awaitCondition { loggedCall(url) != null }
        // The logged body size is compared with the body string's length.
        assertEquals(listOf("GET", 200, body.length.toLong()), loggedCall(url))
        // The last request the backend received is this call.
        val traceparent = backend.requests.last().header("traceparent")!!
        // The header has version 00, a 32-hex trace id, a 16-hex parent id and flags 01.
        assertTrue(traceparent, Regex("00-[0-9a-f]{32}-[0-9a-f]{16}-01").matches(traceparent))
    }
}
