package com.instabug.apm.webview.webview_trace.handler

import android.content.ContentValues
import android.webkit.WebView
import com.instabug.apm.di.Provider
import com.instabug.apm.model.EventTimeMetricCapture
import com.instabug.apm.webview.dispatch.WebViewListener
import com.instabug.apm.webview.vital.WebVitalsBridge
import com.instabug.apm.webview.vital.WebVitalsListener
import com.instabug.library.internal.storage.cache.db.DatabaseManager
import com.instabug.library.util.extenstions.getOrReportError
import com.instabug.library.util.threading.PoolProvider
import java.util.concurrent.ConcurrentHashMap

/** The web-view traces of one UI trace, told the web views' events; started when its UI trace ends. */
interface WebViewTraceHandler : WebViewListener {
    fun start()
}

/**
 * Traces each page load of the web views shown during UI trace [uiTraceId], from its start to its
 * finish, with the web vitals its page reports; [start] stores the finished ones.
 */
internal class WebViewTraceHandlerImpl(
    private val uiTraceId: Long,
    private val databaseManager: DatabaseManager,
    private val sessionIdProvider: Provider<String?>
) : WebViewTraceHandler {

    /**
     * startTime is the stamp stored with the trace; startMicroTime is the clock the duration is
     * measured on.
     */
    private class Trace(val startTime: Long, val startMicroTime: Long) : WebVitalsListener {
        val vitalsBridge = WebVitalsBridge()
        /**
         * Volatile because page events, main-thread tasks and the page's vitals write these, and
         * start reads them.
         */
        @Volatile var url: String? = null
        @Volatile var duration: Long? = null
        @Volatile var cls: Double? = null
        @Volatile var fid: Double? = null
        @Volatile var lcp: Double? = null
        override fun onCls(value: Double) { cls = value }
        override fun onFid(value: Double) { fid = value }
        override fun onLCP(value: Double) { lcp = value }
    }

    /**
     * Keyed by page-load id; a second onPageStarted with the same id replaces the earlier trace.
     */
    private val traces = ConcurrentHashMap<Long, Trace>()

    override fun onPageStarted(id: Long, webView: WebView, time: EventTimeMetricCapture) {
        val trace = Trace(time.timeStampMicro, time.microTime)
        traces[id] = trace
        // WebView calls belong on the main thread; the page calls back through the added interface.
        PoolProvider.postMainThreadTask { trace.vitalsBridge.addInterface(webView) }
    }

    override fun onPageFinished(id: Long, webView: WebView, url: String?, time: EventTimeMetricCapture) {
        // A finish with no recorded start is ignored.
        val trace = traces[id] ?: return
        trace.url = url
        // Both stamps come from microTime: a start at 1,000,000 and a finish at 1,250,000 give
        // 250,000.
        trace.duration = time.microTime - trace.startMicroTime
        // Vitals reach this trace only until start stores it.
        PoolProvider.postMainThreadTask { trace.vitalsBridge.injectVitals(webView, trace) }
    }

    override fun start() {
        // Read once, so every trace of this call gets the same session id, which may be null.
        val sessionId = sessionIdProvider()
        // Only finished traces are stored; unfinished ones go with the clear below.
        traces.values.filter { it.duration != null }.forEach { trace ->
            runCatching {
                databaseManager.openDatabase().insert("apm_web_view_traces", null, ContentValues().apply {
                    put("ui_trace_id", uiTraceId)
                    put("session_id", sessionId)
                    put("url", trace.url)
                    put("start_time", trace.startTime)
                    put("duration", trace.duration)
                    put("cls", trace.cls)
                    put("fid", trace.fid)
                    // Vitals the page never reported are stored as null.
                    put("lcp", trace.lcp)
                })
            }.getOrReportError(-1L, "Failed to store a web view trace")
        }
        // Cleared after storing, so a later start never stores a trace again.
        traces.clear()
    }
}
