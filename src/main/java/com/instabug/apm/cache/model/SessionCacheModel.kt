package com.instabug.apm.cache.model

/**
 * What an APM session's payload carries about UI traces: the traces sent with it, the session's
 * counts and the number of its web-view traces.
 */
class SessionCacheModel(
    private val uiTraces: List<UiTraceCacheModel>?,
    private val uiTracesCounts: UiTracesCounts?,
    private val webViewTracesCount: Int
) {
    fun getUiTraces(): List<UiTraceCacheModel>? = uiTraces
    fun getUiTracesCounts(): UiTracesCounts? = uiTracesCounts
    fun getWebViewTracesCount(): Int = webViewTracesCount
}

/**
 * A session's recorded trace counts and those removed by the limits. What was recorded but neither
 * removed nor sent is still persisted on the device.
 */
class UiTracesCounts(
    private val totalCount: Long,
    private val deviceRemovedCount: Long?,
    private val webViewTotalCount: Long,
    private val webViewRemovedCount: Long?
) {
    /**
     * Includes the web-view traces in the total.
     */
    fun getTotalCount(): Long = totalCount + webViewTotalCount
    fun getDeviceRemovedCount(): Long? = deviceRemovedCount
    /**
     * Total minus removed minus sent, never below 0: 10 − 3 − 5 = 2. A null removed count counts
     * as 0.
     */
    fun getDevicePersistedCount(sent: Int): Long = (totalCount - (deviceRemovedCount ?: 0) - sent).coerceAtLeast(0)
    fun getWebViewRemovedCount(): Long? = webViewRemovedCount
    /**
     * Same rule for web-view traces: 4 − null − 6 gives 0, not −2.
     */
    fun getWebViewPersistedCount(sent: Int): Long =
        (webViewTotalCount - (webViewRemovedCount ?: 0) - sent).coerceAtLeast(0)
}
