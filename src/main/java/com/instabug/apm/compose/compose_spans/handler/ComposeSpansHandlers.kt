/*
 * Declares the compose-span cache and manager contracts, and parses a cursor's composable_name and
 * spans columns into span models.
 */
package com.instabug.apm.compose.compose_spans.handler

import android.database.Cursor
import com.instabug.apm.compose.compose_spans.model.ComposeSpansCacheModel
import com.instabug.library.parse.Parser

internal interface ComposeSpansCacheHandler {
    fun insertSpan(model: ComposeSpansCacheModel, sessionId: String): Long
    fun getSpansForSession(sessionId: String): List<ComposeSpansCacheModel>?
    fun deleteAllSpans()
    fun deleteSessionSpansBeyondLimit(sessionId: String, requestLimit: Int): Int
    fun deleteSpansBeyondLimit(storeLimit: Int)
}

internal interface ComposeSpansManager {
    /**
     * sessionId may be null here, while the cache handler's insertSpan requires one.
     */
    fun saveSpans(model: ComposeSpansCacheModel, sessionId: String?)
    fun getSpansForSession(sessionId: String): List<ComposeSpansCacheModel?>
    fun clearAll()
}

internal class ComposeSpansCursorParser : Parser<List<ComposeSpansCacheModel>> {
    override fun parse(cursor: Cursor?): List<ComposeSpansCacheModel> = buildList {
        // The null-aware check stops the loop at once for a null cursor, so a null or empty cursor
        // gives an empty list and never null.
        while (cursor?.moveToNext() == true) {
            add(
                ComposeSpansCacheModel(
                    cursor.getString(cursor.getColumnIndexOrThrow("composable_name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("spans"))
                )
            )
        }
    }
}
