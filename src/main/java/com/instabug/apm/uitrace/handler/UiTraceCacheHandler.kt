/*
 * Persists UI trace cache models and keeps session metadata in step, using flags on each model to
 * remember whether its row was inserted (UPDATED) and whether session metadata was found (SYNCED).
 * The first updateUiTrace inserts the row, and later calls update it. After a successful persist,
 * the session's metadata gets a trace count capped by the configured maximum. Then that session's
 * stored rows and rows past the retention limit are deleted.
 */
package com.instabug.apm.uitrace.handler

import com.instabug.apm.cache.handler.session.SessionMetaDataCacheHandler
import com.instabug.apm.cache.handler.uitrace.UiTraceStorageHandler
import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.logger.internal.InternalLogger

private const val UPDATED: Byte = 1
private const val SYNCED: Byte = 4

internal class UiTraceCacheHandler(
    private val cacheHandler: UiTraceStorageHandler,
    private val metaDataCacheHandler: SessionMetaDataCacheHandler,
    private val configurationProvider: ApmConfiguration,
    private val logger: InternalLogger,
) : UiTraceCacheCallback {

    private val UiTraceCacheModel.isSynced: Boolean
        get() = hasFlag(SYNCED)

    private val UiTraceCacheModel.isUpdated: Boolean
        get() = hasFlag(UPDATED)

    // region: Cache update methods
    override fun markUpdated(uiTraceCacheModel: UiTraceCacheModel) {
        // A model with no session id is never inserted, and an already inserted one is not
        // inserted again. UPDATED is added only when the insert does not return -1, so a failed
        // insert can be retried on the next call.
        if (uiTraceCacheModel.sessionId == null || uiTraceCacheModel.isUpdated) return

        val result = cacheHandler.insertUiTrace(uiTraceCacheModel)
        if (result != -1L) {
            uiTraceCacheModel.addFlag(UPDATED)
        }
    }

    override fun clearAll() {
        cacheHandler.clearAll()
        metaDataCacheHandler.clearAll()
    }

    override fun clearUiTraces() {
        cacheHandler.clearAll()
    }

    override fun updateUiTrace(cacheModel: UiTraceCacheModel) {
        val isUpdated = persistUiTrace(cacheModel)
        if (isUpdated) {
            updateSessionMetaData(cacheModel)
        } else {
            logger.debug("Session meta data was not updated. Failed to update UITrace")
        }
    }

    private fun persistUiTrace(cacheModel: UiTraceCacheModel): Boolean {
        return when {
            !cacheModel.isUpdated -> {
                markUpdated(cacheModel)
                cacheModel.isUpdated // true only if the insert succeeded
            }

            // For a model already inserted, success means at least one row was changed.
            cacheModel.sessionId != null -> cacheHandler.updateRow(cacheModel) > 0

            else -> {
                logger.debug("UITrace was not updated. APM session is null")
                false
            }
        }
    }

    private fun updateSessionMetaData(cacheModel: UiTraceCacheModel) {
        val isActiveTrace = cacheModel.isUpdated
        val isSynced = cacheModel.isSynced
        val sessionId = cacheModel.sessionId ?: return

        if (isActiveTrace && !isSynced) {
            // Once metadata exists for the session, SYNCED is set and later calls for this model
            // skip the whole block; if it is missing, the block runs again next time.
            if (metaDataCacheHandler.hasMetaData(sessionId, 1)) {
                cacheModel.addFlag(SYNCED)
            }

            // Handle MetaData and clear cache
            val countMax = configurationProvider.getMaxUiTracesPerSession()
            val sessionCount = cacheHandler.countUiTraces(sessionId, countMax)
            // A zero count leaves the stored metadata untouched.
            if (sessionCount > 0)
                metaDataCacheHandler.updateUiTraceCount(sessionId, sessionCount)

            // Runs after the count is taken, so the count is read before this session's rows are
            // deleted.
            cacheHandler.deleteBySessionId(sessionId)
            cacheHandler.deleteOlderThan(configurationProvider.getUiTraceRetentionLimit())
        }
    }

    // endregion
}
