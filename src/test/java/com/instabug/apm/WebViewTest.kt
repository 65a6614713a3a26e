package com.instabug.apm

import android.webkit.WebView
import com.instabug.apm.model.EventTimeMetricCapture
import com.instabug.apm.webview.dispatch.WebViewDispatcher
import com.instabug.apm.webview.dispatch.WebViewListener
import com.instabug.apm.webview.vital.WebVitalsBridge
import com.instabug.apm.webview.vital.WebVitalsListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Test
    fun `A11 web view events reach every listener`() {
        ApmTestSdk.start()
        val webView = WebView(RuntimeEnvironment.getApplication())
        val started = mutableListOf<Long>()
        val listener = object : WebViewListener {
            override fun onPageStarted(id: Long, webView: WebView, time: EventTimeMetricCapture) {
                synchronized(started) { started += id }
            }
        }
        WebViewDispatcher.addListener(listener)

        WebViewDispatcher.onPageStarted(7L, webView)

        ApmTestSdk.await { synchronized(started) { started == listOf(7L) } }
    }

    @Test
    fun `A12 web vitals reported by the page reach the listener`() {
        val webView = WebView(RuntimeEnvironment.getApplication()).apply { settings.javaScriptEnabled = true }
        val vitals = mutableListOf<Double>()
        val bridge = WebVitalsBridge()

        assertTrue(bridge.addInterface(webView))
        bridge.injectVitals(webView, object : WebVitalsListener {
            override fun onCls(value: Double) { vitals += value }
            override fun onFid(value: Double) {}
            override fun onLCP(value: Double) { vitals += value }
        })
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("IBGVitals.onLCP"))
        bridge.onCls(0.1)
        bridge.onLCP(1200.0)

        assertEquals(listOf(0.1, 1200.0), vitals)
    }
}
