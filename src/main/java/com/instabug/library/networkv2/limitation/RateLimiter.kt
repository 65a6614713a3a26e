package com.instabug.library.networkv2.limitation

import com.instabug.library.networkv2.RateLimitedException
import com.instabug.library.util.TimeUtils
import com.instabug.library.util.extenstions.logDebug
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Holds back a feature's requests while the backend rate-limits it. [inspect] starts the limited
 * period when a request failed with [RateLimitedException]; inside it, [applyIfPossible] hands the
 * data to onLimited instead of letting it be sent; [reset] ends it.
 */
class RateLimiter private constructor(
    private val feature: RateLimitedFeature,
    private val onLimited: (Any?) -> Unit
) {

    fun applyIfPossible(data: Any?): Boolean {
        // With no entry the limit is 0, so a feature that was never limited is never held back.
        if (TimeUtils.currentTimeMillis() >= (limitedUntil[feature] ?: 0L)) return false
        "$feature is rate limited, request skipped".logDebug()
        onLimited(data)
        return true
    }

    fun inspect(t: Throwable, data: Any?): Boolean {
        if (t !is RateLimitedException) return false
        // Example: a period of 30 at time T gives T + 30000 ms. A later 429 overwrites the earlier
        // end.
        limitedUntil[feature] = TimeUtils.currentTimeMillis() + TimeUnit.SECONDS.toMillis(t.period)
        "$feature got rate limited for ${t.period} seconds".logDebug()
        onLimited(data)
        return true
    }

    fun reset() {
        limitedUntil.remove(feature)
    }

    object Factory {
        /**
         * The cast is unchecked, so onLimited receives whatever data the caller passed.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> create(feature: RateLimitedFeature, onLimited: (T) -> Unit): RateLimiter =
            RateLimiter(feature) { onLimited(it as T) }
    }

    /**
     * Shared by all instances, so limiters made for the same feature see one limit.
     */
    private companion object {
        val limitedUntil = ConcurrentHashMap<RateLimitedFeature, Long>()
    }
}
