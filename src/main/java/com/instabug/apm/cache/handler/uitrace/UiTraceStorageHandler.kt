package com.instabug.apm.cache.handler.uitrace

import android.content.ContentValues
import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.library.internal.storage.cache.db.DatabaseManager

/**
 * The UI traces in apm_ui_traces, one row per trace id.
 */
class UiTraceStorageHandler(private val databaseManager: DatabaseManager) {

    private val database get() = databaseManager.openDatabase()

    /** -1 when the row could not be inserted. */
    fun insertUiTrace(model: UiTraceCacheModel): Long =
        runCatching { database.insert(TABLE, null, model.toContentValues()) }.getOrDefault(-1L)

    /**
     * Matched on ui_trace_id; returns the number of rows changed, 0 if the trace has no row.
     */
    fun updateRow(model: UiTraceCacheModel): Int =
        database.update(TABLE, model.toContentValues(), "ui_trace_id = ?", arrayOf(model.uiTraceId.toString()))

    /** The session's ended trace count, at most [max]. */
    fun countUiTraces(sessionId: String, max: Int): Int =
        database.rawQuery("SELECT COUNT(*) FROM $TABLE WHERE session_id = ? AND is_finished = 1", arrayOf(sessionId))
            ?.use { if (it.moveToFirst()) minOf(it.getInt(0), max) else 0 } ?: 0

    /** Deletes the session's ended traces; the running ones are still to be ended and counted. */
    fun deleteBySessionId(sessionId: String) {
        database.delete(TABLE, "session_id = ? AND is_finished = 1", arrayOf(sessionId))
    }

    /** Keeps the newest [limit] traces and deletes the older ones. */
    fun deleteOlderThan(limit: Long) {
        // Keeps the rows with the highest ids: with a limit of 100 and 130 rows, the 30 lowest ids
        // are deleted. A limit of 0 deletes every row.
        database.delete(
            TABLE, "id NOT IN (SELECT id FROM $TABLE ORDER BY id DESC LIMIT ?)", arrayOf(limit.toString())
        )
    }

    fun clearAll() {
        database.delete(TABLE, null, null)
    }

    private fun UiTraceCacheModel.toContentValues() = ContentValues().apply {
        put("ui_trace_id", uiTraceId)
        put("session_id", sessionId)
        put("name", screenName)
        put("activity_name", activityName)
        put("orientation", orientation)
        put("start_time", startTime)
        put("timestamp_micro", timeStampMicro)
        put("end_time", endTime)
        put("duration", duration)
        put("ui_hang_duration", uiHangDuration)
        put("battery_level", batteryLevel)
        // The model's limit is stored in min_battery_level.
        put("min_battery_level", limit)
        put("power_save_mode", powerSaveMode)
        // Only rows with is_finished 1 are counted and deleted per session.
        put("is_finished", isFinished)
    }

    private companion object {
        const val TABLE = "apm_ui_traces"
    }
}
