/*
 * Coordinates saving a compose span with the session metadata. saveSpans inserts through the cache
 * handler only when the configuration is enabled and a session id exists. After a successful
 * insert, it bumps the session's span count and trims first to the per-session limit and then to
 * the overall store limit, recording the number of spans the session trim dropped. Reads map a
 * failed query to an empty list, and clearAll wipes both the span table and the metadata.
 */
package com.instabug.apm.compose.compose_spans.handler

import com.instabug.apm.cache.handler.session.SessionMetaDataCacheHandler
import com.instabug.apm.compose.compose_spans.configuration.ComposeConfigurationProvider
import com.instabug.apm.compose.compose_spans.model.ComposeSpansCacheModel
import com.instabug.apm.logger.internal.InternalLogger

internal class DefaultComposeSpansManager(
    private val composeSpansCacheHandler: ComposeSpansCacheHandler,
    private val metaDataCacheHandler: SessionMetaDataCacheHandler,
    private val configurations: ComposeConfigurationProvider,
    private val logger: InternalLogger,
) : ComposeSpansManager {

    override fun saveSpans(model: ComposeSpansCacheModel, sessionId: String?) {
        sessionId?.let { id ->
            val spanId = if (configurations.isEnabled()) {
                val spanId = composeSpansCacheHandler.insertSpan(model, sessionId)
                if (spanId != -1L) {
                    spanId
                } else {
                    null
                }
            } else {
                null
            }

            if (spanId != null) {
                // The count is raised before trimming, so it includes spans the next step may
                // delete; those deletions are tracked separately as dropped.
                metaDataCacheHandler.incrementSpanCount(id, 1)

                // Example: with a request limit of 200 and 200 spans already stored, this insert
                // makes 201, the trim deletes 1, and addDroppedSpansCount receives 1.
                val deletedCount = composeSpansCacheHandler.deleteSessionSpansBeyondLimit(
                    sessionId = sessionId,
                    requestLimit = configurations.getRequestLimit(),
                )
                // Runs after the session trim, and whatever it deletes is not counted as dropped.
                composeSpansCacheHandler.deleteSpansBeyondLimit(configurations.getStoreLimit())

                // Only deletions from this call's per-session trim are passed to
                // addDroppedSpansCount.
                deletedCount.takeIf { it > 0 }?.let { count ->
                    metaDataCacheHandler.addDroppedSpansCount(id, count)
                    logger.log("Composable spans dropped count: $count")
                }
            }
        } ?: run {
            logger.error("No sessions found, skipping saving compose spans")
        }
    }

    override fun getSpansForSession(sessionId: String): List<ComposeSpansCacheModel?> {
        // A null result, which the handler returns after a database error, becomes an empty list.
        return composeSpansCacheHandler.getSpansForSession(sessionId) ?: emptyList()
    }

    /**
     * Clears the spans table first and then calls clearAll on the metadata handler.
     */
    override fun clearAll() {
        composeSpansCacheHandler.deleteAllSpans()
        metaDataCacheHandler.clearAll()
    }
}
