/*
 * Fans WebView client callbacks out to registered listeners on a background executor. Each entry
 * point captures its event time on the calling thread before queueing the work, so the timestamp
 * marks when the callback arrived, not when the executor got to it. The task then locks the weakly
 * held listener set and calls the matching method on every listener present at that moment. The
 * executor is resolved from ApmServiceLocator only when the first event is dispatched. register
 * and unregister are aliases for addListener and removeListener.
 */
package com.instabug.apm.webview.dispatch

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.model.EventTimeMetricCapture
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executor

/**
 * Dispatches webview trace listener events off the WebView UI thread.
 */
internal object WebViewDispatcher {
    /** Thread safe, weakly held WebView listeners. */
    private val listeners: MutableSet<WebViewListener> =
        Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<WebViewListener, Boolean>()))

    /**
     * Default lazy is synchronized, so concurrent first events still share a single executor
     * instance.
     */
    private val executorProvider: Lazy<Executor> =
        lazy { ApmServiceLocator.getWebViewDispatchExecutor() }

    /**
     * Gets the executor used to process events off UI thread.
     */
    private val executor
        get() = executorProvider.value

    @JvmStatic
    fun onPageStarted(id: Long, webView: WebView) {
        // Captured before execute so queueing delay on the executor is not added to the measured
        // time.
        val eventTime = captureEventTime()
        // The listener set is read when the task runs. A listener added after this call but before
        // the task runs still receives the event.
        executor.execute {
            // The whole iteration holds the set's lock, so adds and removes from other threads
            // wait until delivery finishes. The WeakHashMap backing gives listeners no defined
            // call order.
            synchronized(listeners) {
                listeners.forEach { it.onPageStarted(id, webView, eventTime) }
            }
        }
    }

    @JvmStatic
    fun onResourceRequest(id: Long, webView: WebView?, request: WebResourceRequest?) {
        // Null webView and request values are forwarded unchanged, so listeners must tolerate
        // them.
        val eventTime = captureEventTime()
        executor.execute {
            synchronized(listeners) {
                listeners.forEach { it.onResourceRequest(id, webView, request, eventTime) }
            }
        }
    }

    @JvmStatic
    fun onReceivedError(
        id: Long,
        webView: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        val eventTime = captureEventTime()
        executor.execute {
            synchronized(listeners) {
                listeners.forEach { it.onReceivedError(id, webView, request, error, eventTime) }
            }
        }
    }

    @JvmStatic
    fun onReceivedHttpResponse(
        id: Long, webView: WebView?, request: WebResourceRequest?,
        response: WebResourceResponse?
    ) {
        val eventTime = captureEventTime()
        executor.execute {
            synchronized(listeners) {
                listeners.forEach { it.onReceivedHttpResponse(id, webView, request, response, eventTime) }
            }
        }
    }

    @JvmStatic
    fun onResourceRequestState(
        id: Long,
        webView: WebView?,
        request: WebResourceRequest?,
        redirectResponse: Boolean
    ) {
        // redirectResponse is forwarded as-is alongside the same per-event timestamp.
        val eventTime = captureEventTime()
        executor.execute {
            synchronized(listeners) {
                listeners.forEach {
                    it.onResourceRequestState(
                        id,
                        webView,
                        request,
                        redirectResponse,
                        eventTime
                    )
                }
            }
        }
    }

    @JvmStatic
    fun onPageFinished(id: Long, webView: WebView, url: String?) {
        val eventTime = captureEventTime()
        executor.execute {
            synchronized(listeners) {
                listeners.forEach { it.onPageFinished(id, webView, url, eventTime) }
            }
        }
    }

    @JvmStatic
    fun onFaviconReceived(id: Long, webView: WebView?, url: String?, favicon: Bitmap?) {
        val eventTime = captureEventTime()
        executor.execute {
            synchronized(listeners) {
                listeners.forEach { it.onFaviconReceived(id, webView, url, favicon, eventTime) }
            }
        }
    }

    @JvmStatic
    fun onHeadersReceived(
        id: Long,
        webView: WebView,
        url: String?,
        headers: Map<String, String>?
    ) {
        val eventTime = captureEventTime()
        executor.execute {
            synchronized(listeners) {
                listeners.forEach { it.onHeadersReceived(id, webView, url, headers, eventTime) }
            }
        }
    }

    @JvmStatic
    fun onPostData(id: Long, webView: WebView, url: String?, data: ByteArray?) {
        val eventTime = captureEventTime()
        executor.execute {
            synchronized(listeners) {
                listeners.forEach { it.onPostData(id, webView, url, data, eventTime) }
            }
        }
    }

    @JvmStatic
    fun addListener(listener: WebViewListener) {
        // Held only weakly, so the caller must keep its own reference or the listener silently
        // stops receiving events. Adding a listener already present changes nothing.
        listeners.add(listener)
    }

    @JvmStatic
    fun onPageDone(id: Long, webView: WebView) {
        // Uses the same capture-then-queue pattern as the other callbacks, so events from one
        // thread keep their timestamps in call order.
        val eventTime = captureEventTime()
        executor.execute {
            synchronized(listeners) {
                listeners.forEach { it.onPageDone(id, webView, eventTime) }
            }
        }
    }

    @JvmStatic
    internal fun onUrlChanged(id: Long, webView: WebView?, currentUrl: String?) {
        val eventTime = captureEventTime()
        executor.execute {
            synchronized(listeners) {
                listeners.forEach { it.onUrlChanged(id, webView, currentUrl, eventTime) }
            }
        }
    }

    @JvmStatic
    fun removeListener(listener: WebViewListener){
        listeners.remove(listener)
    }

    fun unregister(listener: WebViewListener){
        removeListener(listener)
    }

    fun register(listener: WebViewListener){
        addListener(listener)
    }

    /**
     * Captures the time at which the event happened.
     */
    private fun captureEventTime(): EventTimeMetricCapture {
        return EventTimeMetricCapture()
    }
}
