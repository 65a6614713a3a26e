package com.instabug.library.sessionreplay

import android.text.format.DateUtils
import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurations
import com.instabug.library.util.TimeUtils

internal class SessionSyncerImpl(
    private val configurations: SessionReplayConfigurations,
    private val metadataHandler: SessionMetadataRepository
) : SessionSyncer {
    /**
     * When sync depends on the v3 session sync, only forced requests promote sessions.
     * Otherwise, forced requests are ignored and unforced ones wait for the interval.
     */
    override fun onSyncRequested(force: Boolean) {
        if (configurations.dependOnSessionV3) {
            if (!force) return
        } else {
            if (force || !isSyncIntervalElapsed()) return
        }
        // Moves every OFFLINE session to READY_FOR_SYNC, one update per row.
        metadataHandler.getMetadataByStatuses("OFFLINE")
            .forEach { sessionMetadata ->
                metadataHandler.updateMetadataStatus(
                    uuid = sessionMetadata.uuid,
                    status = "READY_FOR_SYNC",
                )
            }
    }

    private fun isSyncIntervalElapsed(): Boolean {
        // The first request only starts the interval clock
        if (configurations.lastSyncTime == 0L) configurations.lastSyncTime =
            TimeUtils.currentTimeMillis()
        val elapsedSinceLastSyncRequest: Long =
            TimeUtils.currentTimeMillis() - configurations.lastSyncTime
        // The interval is the sync interval in minutes. For example, 5 needs at least 300_000 ms
        // since lastSyncTime.
        return configurations.getSyncIntervalMinutes() *
            DateUtils.MINUTE_IN_MILLIS <= elapsedSinceLastSyncRequest
    }
}
