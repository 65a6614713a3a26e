package com.instabug.apm.cache.model

/** A cached APM item with its named time metrics in microseconds. */
open class CacheItem(private val metrics: Map<String, Long>?) {
    /**
     * Null when the item has no metrics.
     */
    fun getMetrics(): Map<String, Long>? = metrics
}
