/*
 * Accepts a cache item only when its metrics map is non-empty and each of six fixed keys maps to a
 * positive value; validate casts its argument to CacheItem and delegates to isValidCacheItem.
 */
package com.instabug.apm.screenloading.validator

import com.instabug.apm.cache.model.CacheItem
import com.instabug.apm.sanitization.Validator

class CacheMetricsValidator : Validator {

    private val cacheKeys = arrayOf(
        "ac_on_c_mus",
        "ac_on_st_mus",
        "ac_on_r_mus",
        "ac_on_c_mus_st",
        "ac_on_st_mus_st",
        "ac_on_r_mus_st"
    )

    fun isValidCacheItem(item: CacheItem): Boolean {
        // A null or empty map returns false, and so does a missing key. For example, all six
        // values at 5 gives true, but a single 0 gives false, and checking stops at the first
        // failing key.
        return item.getMetrics()
            ?.takeIf { it.isNotEmpty() }
            ?.let { metricsMap ->
                cacheKeys.asSequence()
                    .map { key -> metricsMap[key] }
                    .all { value -> value != null && value > 0 }
            } ?: false
    }

    override fun validate(item: Any): Boolean {
        return isValidCacheItem(item as CacheItem)
    }
}
