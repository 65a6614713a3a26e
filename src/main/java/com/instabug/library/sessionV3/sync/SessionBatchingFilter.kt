package com.instabug.library.sessionV3.sync

/**
 * Picks, among the V3 sessions ready to be synced, those the next request of the sync carries.
 */
fun interface SessionBatchingFilter {
    /**
     * An empty result ends the running sync, and nothing more is sent until the next one.
     */
    fun filter(sessionIds: List<String>): List<String>
}

/** All ready sessions in one request. */
fun getAllFilter(): SessionBatchingFilter = SessionBatchingFilter { it }

/** No batching: one session per request. */
fun getNoneFilter(): SessionBatchingFilter? = SessionBatchingFilter { it.take(1) }
