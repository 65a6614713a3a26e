package com.instabug.apm.uitrace.handler

import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.apm.uitrace.UiTraceWrapper
import com.instabug.apm.uitrace.model.UiTraceModel
import com.instabug.apm.uitrace.model.UiTraceUpdateModel

/** Binds a trace's wrapper when the trace is shown, ended or dropped. */
interface UiTraceWrapperCallback {
    /**
     * Given the trace's start values when its screen is shown.
     */
    fun initWrapperModel(wrapper: UiTraceWrapper, initModel: UiTraceModel)
    fun onWrapperChanged(wrapper: UiTraceWrapper)
    /**
     * params carries the end time and the final screen name.
     */
    fun onWrapperEnded(wrapper: UiTraceWrapper, params: UiTraceUpdateModel)
}

/** Stores a trace's cache model. */
interface UiTraceCacheCallback {
    /**
     * The repository calls markUpdated when a trace is saved and updateUiTrace when it ends.
     */
    fun markUpdated(uiTraceCacheModel: UiTraceCacheModel)
    fun updateUiTrace(cacheModel: UiTraceCacheModel)
    fun clearAll()
    fun clearUiTraces()
}
