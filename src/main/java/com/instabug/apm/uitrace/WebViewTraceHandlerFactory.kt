/*
 * Creates a web-view trace handler for a trace id only when the current web-view configuration
 * reports tracing enabled. It then registers the handler as a listener with the trace manager. A
 * null configuration counts as disabled and yields null.
 */
package com.instabug.apm.uitrace

import com.instabug.apm.di.Provider
import com.instabug.apm.webview.webview_trace.configuration.WebViewTraceConfiguration
import com.instabug.apm.webview.webview_trace.handler.WebViewTraceHandler
import com.instabug.apm.webview.webview_trace.manager.WebViewTraceManager
import com.instabug.library.factory.ParameterizedFactory

class WebViewTraceHandlerFactory(
    private val webViewTraceListenerParametrizedFactory: ParameterizedFactory<Long, WebViewTraceHandler?>,
    private val webViewConfigurationProvider: Provider<WebViewTraceConfiguration?>,
    private val webViewTraceManagerProvider: Provider<WebViewTraceManager?>
) : ParameterizedFactory<Long, WebViewTraceHandler?> {

    override fun create(traceId: Long): WebViewTraceHandler? {
        val config = webViewConfigurationProvider.invoke()
        // Registration runs only for a non-null handler. A null manager skips registration, but
        // the handler is still returned.
        return webViewTraceListenerParametrizedFactory
            .takeIf { config?.isWebViewTraceEnabled() == true }
            ?.create(traceId)
            ?.also { webViewTraceManagerProvider.invoke()?.registerListener(it) }
    }
}
