package com.instabug.library.sessionreplay.monitoring

import com.instabug.library.internal.filestore.DirectoryListSelector
import com.instabug.library.logscollection.LogsCleaner
import com.instabug.library.sessionV3.cache.SessionCacheManager
import com.instabug.library.util.extenstions.logDebug
import com.instabug.library.util.extenstions.logInfo

/**
 * Collects any irrelevant monitoring directories based on the alive session replay sessions.
 */
internal class MonitoringGarbageCollector(
    private val sessionCacheManager: SessionCacheManager, private val dataStore: SessionReplayMonitoringHandler
) : LogsCleaner {

    override fun invoke() {
        logDebug("[Monitoring] Garbage collector running...", "IBG-SR")

        val cachedSessions = sessionCacheManager.getSessions()
            .map { it.id }

        logInfo("[Monitoring] Found sessions $cachedSessions in cache", "IBG-SR")

        // The session ids are captured now, but the selector runs later on the store's executor
        // against whatever directory is current then.
        dataStore.deleteSpans(DirectoryListSelector { deduceIrrelevantDirectories(cachedSessions, it as OperationsDirectory) })
    }

    /**
     * Filters the directory entries whose ids don't belong to any cached session.
     *
     * @return filtered stale monitoring directories
     */
    private fun deduceIrrelevantDirectories(cachedSessionsIds: List<String>, directory: OperationsDirectory): List<DirectoryEntry> {
        // An entry is stale when its id matches no cached session. An empty cache marks every
        // entry stale.
        val staleSessions = directory.entries.filter { it.id !in cachedSessionsIds }

        logInfo("[Monitoring] Deduced irrelevant directories ${staleSessions.map { it.id }}", "IBG-SR")

        return staleSessions
    }
}
