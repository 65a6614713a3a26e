/*
 * Builds the dependency bundle for one UI trace from its id. It makes a new cache model tagged
 * with that id, a web-view handler when that factory is present, and a power callback bound to the
 * same model. The bundle, including the UI hang handler, is assembled on the main thread while the
 * calling thread waits for the result.
 */
package com.instabug.apm.uitrace

import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.apm.handler.uitrace.uihang.UiHangHandler
import com.instabug.apm.util.powermanagement.PowerManagementCallback
import com.instabug.apm.webview.webview_trace.handler.WebViewTraceHandler
import com.instabug.library.factory.Factory
import com.instabug.library.factory.ParameterizedFactory
import com.instabug.library.util.threading.PoolProvider

class UiTraceFactory(
    private val webViewTraceListenerFactory: ParameterizedFactory<Long, WebViewTraceHandler?>?,
    private val powerManagementCallbackFactory: ParameterizedFactory<UiTraceCacheModel, UiTracePowerCallback>,
    private val uiHangsHandlerFactory: Factory<UiHangHandler>
) : ParameterizedFactory<Long, UiTraceDependencies> {

    override fun create(traceId: Long): UiTraceDependencies {
        val uiTraceCacheModel = UiTraceCacheModel().apply {
            setUiTraceId(traceId)
        }
        // A null web-view factory, or one that returns null, leaves the handler null in the
        // bundle.
        val webViewTraceHandler = webViewTraceListenerFactory?.create(uiTraceCacheModel.getUiTraceId())

        val powerCallback = powerManagementCallbackFactory.create(uiTraceCacheModel)

        // get() blocks this thread until the main-thread task has built the bundle, so create
        // returns only a finished result.
        return PoolProvider.submitMainThreadTask {
            createDependencies(uiTraceCacheModel, webViewTraceHandler, powerCallback)
        }.get()
    }

    private fun createDependencies(
        uiTraceCacheModel: UiTraceCacheModel,
        webViewTraceHandler: WebViewTraceHandler?,
        powerManagementCallback: PowerManagementCallback
    ): UiTraceDependencies {
        // Only the UI hang handler is created here, on the main thread; the other parts come in
        // from create.
        return UiTraceDependencies(
            cacheModel = uiTraceCacheModel,
            webViewTraceHandler = webViewTraceHandler,
            powerManagementCallback = powerManagementCallback,
            uiHangsHandler = uiHangsHandlerFactory.create()
        )
    }
}
