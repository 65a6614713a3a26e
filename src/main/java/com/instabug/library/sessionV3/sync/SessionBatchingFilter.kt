package com.instabug.library.sessionV3.sync

/**
 * Picks, among the V3 sessions waiting to be synced, those the next sync may send.
 */
fun interface SessionBatchingFilter {
    fun filter(sessionIds: List<String>): List<String>
}

fun getAllFilter(): SessionBatchingFilter = SessionBatchingFilter { it }

fun getNoneFilter(): SessionBatchingFilter? = SessionBatchingFilter { emptyList() }
