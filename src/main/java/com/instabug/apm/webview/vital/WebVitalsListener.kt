package com.instabug.apm.webview.vital

/** Told a page's web vitals as they change. */
interface WebVitalsListener {
    /**
     * Each vital may be reported more than once; the web-view trace keeps the last value.
     */
    fun onCls(value: Double)
    fun onFid(value: Double)
    fun onLCP(value: Double)
}
