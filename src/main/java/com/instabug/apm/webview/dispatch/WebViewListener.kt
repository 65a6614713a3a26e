/*
 * Declares the callbacks a web view's events reach, each carrying an id, the web view and the
 * capture of when the event happened; every method has an empty default, so implementers override
 * only what they track.
 */
package com.instabug.apm.webview.dispatch

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.instabug.apm.model.EventTimeMetricCapture

/** Told a web view's events with the time each happened; a listener overrides those it uses. */
interface WebViewListener {
    /**
     * Only this, onPageFinished, onHeadersReceived, onPostData and onPageDone take a non-null web
     * view; the others may receive null.
     */
    fun onPageStarted(id: Long, webView: WebView, time: EventTimeMetricCapture) {}
    fun onResourceRequest(id: Long, webView: WebView?, request: WebResourceRequest?, time: EventTimeMetricCapture) {}
    fun onReceivedError(
        id: Long, webView: WebView?, request: WebResourceRequest?, error: WebResourceError?, time: EventTimeMetricCapture
    ) {}
    fun onReceivedHttpResponse(
        id: Long, webView: WebView?, request: WebResourceRequest?, response: WebResourceResponse?, time: EventTimeMetricCapture
    ) {}
    fun onResourceRequestState(
        id: Long, webView: WebView?, request: WebResourceRequest?, redirectResponse: Boolean, time: EventTimeMetricCapture
    ) {}
    /**
     * A listener pairs this with onPageStarted through the shared id, as the trace handler does;
     * url may be null.
     */
    fun onPageFinished(id: Long, webView: WebView, url: String?, time: EventTimeMetricCapture) {}
    fun onFaviconReceived(id: Long, webView: WebView?, url: String?, favicon: Bitmap?, time: EventTimeMetricCapture) {}
    fun onHeadersReceived(id: Long, webView: WebView, url: String?, headers: Map<String, String>?, time: EventTimeMetricCapture) {}
    fun onPostData(id: Long, webView: WebView, url: String?, data: ByteArray?, time: EventTimeMetricCapture) {}
    fun onPageDone(id: Long, webView: WebView, time: EventTimeMetricCapture) {}
    fun onUrlChanged(id: Long, webView: WebView?, url: String?, time: EventTimeMetricCapture) {}
}
