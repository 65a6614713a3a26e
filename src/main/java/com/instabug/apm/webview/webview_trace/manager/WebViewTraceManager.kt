package com.instabug.apm.webview.webview_trace.manager

import com.instabug.apm.webview.webview_trace.handler.WebViewTraceHandler

/** Holds the web-view trace handlers of the running UI traces. */
interface WebViewTraceManager {
    fun registerListener(handler: WebViewTraceHandler)
    fun unregisterHandler(handler: WebViewTraceHandler)
}
