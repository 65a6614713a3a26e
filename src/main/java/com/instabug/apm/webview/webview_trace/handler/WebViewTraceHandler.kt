package com.instabug.apm.webview.webview_trace.handler

/** The web-view traces of one UI trace; started when its UI trace ends. */
interface WebViewTraceHandler {
    fun start()
}
