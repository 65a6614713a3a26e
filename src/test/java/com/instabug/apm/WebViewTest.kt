/*
 * Follows a web view inside an activity's UI trace, from page start to stored web vitals. The test
 * calls WebViewDispatcher the way the web view's client would. It waits for the SDK to add its
 * IBGVitals JavaScript interface and to evaluate a script mentioning IBGVitals.onLCP, then calls
 * that interface directly with the vitals. Pausing the activity ends the UI trace, and the
 * web-view trace row is read back.
 */
package com.instabug.apm

import android.app.Activity
import android.webkit.WebView
import com.instabug.apm.webview.dispatch.WebViewDispatcher
import com.instabug.apm.webview.vital.WebVitalsListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Test
    fun `a UI trace records its web view's page load and the page's web vitals`() {
        ApmTestSdk.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val webView = WebView(activity.get()).apply { settings.javaScriptEnabled = true }
        // Waits for the activity's UI trace to exist before the page events are sent.
        ApmTestSdk.await { ApmTestSdk.query("SELECT id FROM apm_ui_traces WHERE activity_name = 'Activity'").isNotEmpty() }

        // The web view's client reports its page as it loads.
        WebViewDispatcher.onPageStarted(7L, webView)
        // The interface appears after onPageStarted, and the wait also runs work posted to the
        // main looper.
        ApmTestSdk.await { shadowOf(webView).getJavascriptInterface("IBGVitals") != null }
        // The same id, 7, links this finish to the start above.
        WebViewDispatcher.onPageFinished(7L, webView, "https://example.com/")
        ApmTestSdk.await { shadowOf(webView).lastEvaluatedJavascript?.contains("IBGVitals.onLCP") == true }
        // The injected script reports the vitals through the added interface.
        (shadowOf(webView).getJavascriptInterface("IBGVitals") as WebVitalsListener).run { onCls(0.1); onLCP(1200.0) }
        activity.pause()

        // Keeps only rows whose duration is zero or more.
        val traces = { ApmTestSdk.query("SELECT url, cls, fid, lcp FROM apm_web_view_traces WHERE duration >= 0") }
        ApmTestSdk.await { traces().isNotEmpty() }
        // fid stays null because only CLS and LCP were reported, and the LCP of 1200.0 is read
        // back as 1200.
        assertEquals(listOf(mapOf("url" to "https://example.com/", "cls" to "0.1", "fid" to null, "lcp" to "1200")), traces())
    }
}
