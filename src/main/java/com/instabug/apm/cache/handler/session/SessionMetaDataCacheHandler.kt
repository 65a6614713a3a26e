package com.instabug.apm.cache.handler.session

import android.content.ContentValues
import com.instabug.library.internal.storage.cache.db.DatabaseManager

/**
 * Per-session counts in apm_session_meta_data: UI traces recorded, and compose spans recorded and
 * dropped. A session's row is made on its first count.
 */
class SessionMetaDataCacheHandler(private val databaseManager: DatabaseManager) {

    /**
     * Opened on each access through the database manager.
     */
    private val database get() = databaseManager.openDatabase()

    fun incrementSpanCount(sessionId: String, by: Int) = addTo(sessionId, COMPOSE_SPANS_TOTAL, by)

    /** Called once per save with that save's deletions, so they are added to the stored count. */
    fun addDroppedSpansCount(sessionId: String, count: Int) = addTo(sessionId, COMPOSE_SPANS_DROPPED, count)

    /** Adds the traces counted before their rows are cleared. */
    fun updateUiTraceCount(sessionId: String, count: Int) = addTo(sessionId, UI_TRACES_TOTAL, count)

    /** Whether the session already has a count of the given type (1: UI traces). */
    fun hasMetaData(sessionId: String, type: Int): Boolean {
        // Any type other than 1 has no column and counts as having no metadata.
        val column = TYPE_COLUMNS[type] ?: return false
        return database.rawQuery("SELECT COUNT(*) FROM $TABLE WHERE $SESSION_ID = ? AND $column > 0", arrayOf(sessionId))
            ?.use { it.moveToFirst() && it.getInt(0) > 0 } ?: false
    }

    fun clearAll() {
        database.delete(TABLE, null, null)
    }

    /**
     * The row is made first, because the UPDATE changes nothing when the session has no row.
     */
    private fun addTo(sessionId: String, column: String, by: Int) {
        ensureRow(sessionId)
        // Adds to the stored value rather than replacing it: a count of 3 plus 2 gives 5.
        database.execSQL("UPDATE $TABLE SET $column = $column + ? WHERE $SESSION_ID = ?", arrayOf<Any>(by, sessionId))
    }

    private fun ensureRow(sessionId: String) {
        val exists = database.rawQuery("SELECT 1 FROM $TABLE WHERE $SESSION_ID = ?", arrayOf(sessionId))
            ?.use { it.moveToFirst() } ?: false
        // Only the session id is set; the count columns start at the table's defaults.
        if (!exists) database.insert(TABLE, null, ContentValues().apply { put(SESSION_ID, sessionId) })
    }

    private companion object {
        const val TABLE = "apm_session_meta_data"
        const val SESSION_ID = "session_id"
        const val UI_TRACES_TOTAL = "ui_traces_total_count"
        const val COMPOSE_SPANS_TOTAL = "compose_spans_total_count"
        const val COMPOSE_SPANS_DROPPED = "compose_spans_dropped_count"
        val TYPE_COLUMNS = mapOf(1 to UI_TRACES_TOTAL)
    }
}
