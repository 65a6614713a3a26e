/*
 * Holds the objects tied to one UI trace: its cache model, an optional web-view handler, the power
 * callback and the UI hang handler.
 */
package com.instabug.apm.uitrace

import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.apm.handler.uitrace.uihang.UiHangHandler
import com.instabug.apm.util.powermanagement.PowerManagementCallback
import com.instabug.apm.webview.webview_trace.handler.WebViewTraceHandler

class UiTraceDependencies(
    val cacheModel: UiTraceCacheModel,
    val webViewTraceHandler: WebViewTraceHandler?,
    val powerManagementCallback: PowerManagementCallback,
    val uiHangsHandler: UiHangHandler
)
