package com.instabug.library.util

/**
 * Applies the SDK's constraint to a limit set by the backend: a limit is never negative, since a
 * negative SQL LIMIT would keep everything.
 */
class LimitConstraintApplier {
    /**
     * For example, -5 gives 0, 0 stays 0 and 50 stays 50.
     */
    fun applyConstraints(limit: Int): Int = limit.coerceAtLeast(0)
}
