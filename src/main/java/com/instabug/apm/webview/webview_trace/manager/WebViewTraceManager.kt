package com.instabug.apm.webview.webview_trace.manager

import com.instabug.apm.webview.dispatch.WebViewDispatcher
import com.instabug.apm.webview.webview_trace.handler.WebViewTraceHandler
import java.util.Collections

/** Holds the web-view trace handlers of the running UI traces. */
interface WebViewTraceManager {
    fun registerListener(handler: WebViewTraceHandler)
    fun unregisterHandler(handler: WebViewTraceHandler)
}

/** Holds each handler while its UI trace runs (the dispatcher holds its listeners weakly) and has it told the web views' events. */
internal class WebViewTraceManagerImpl : WebViewTraceManager {
    private val handlers = Collections.synchronizedSet(mutableSetOf<WebViewTraceHandler>())

    override fun registerListener(handler: WebViewTraceHandler) {
        // Held before the dispatcher knows it, so the dispatcher never has a handler that nothing
        // keeps alive.
        handlers += handler
        WebViewDispatcher.register(handler)
    }

    override fun unregisterHandler(handler: WebViewTraceHandler) {
        // Dropped from the dispatcher before it is released here, the reverse of registration.
        WebViewDispatcher.unregister(handler)
        handlers -= handler
    }
}
