/*
 * Flattens an EarlyCrashModel into one JSON object. The state's early items become top-level keys,
 * then the reporting time, title and thread details are added, and handled is always false. Later
 * puts overwrite state items that share a key.
 */
package com.instabug.early_crash.model

import com.instabug.library.map.Mapper
import com.instabug.library.model.State
import org.json.JSONObject

/**
 * Maps [EarlyCrashModel] to JSON
 */
internal class EarlyCrashStateMapper : Mapper<EarlyCrashModel, JSONObject> {

    fun toJson(from: EarlyCrashModel) = JSONObject().apply {
        from.state?.let { appendStateItems(this, it) }

        // The timestamp is only reported when the state carries no reporting time of its own
        var timestamp: Long? = from.timestamp
        // For example, a missing state or a reportedAt of 0 keeps the model timestamp, while a
        // reportedAt of 5 drops it.
        if ((from.state?.reportedAt ?: 0L) != 0L) {
            timestamp = null
        }
        timestamp?.let { put(REPORTED_AT, it) }

        from.title?.let { title -> put(TITLE, title) }
        from.threadsDetails?.let { threads -> put(THREADS_DETAILS, threads) }
        put(HANDLED, false)
    }

    private fun appendStateItems(json: JSONObject, state: State) {
        for (stateItem in state.earlyStateItems) {
            appendStateItem(json, stateItem)
        }
    }

    private fun appendStateItem(json: JSONObject, stateItem: State.StateItem) {
        // Items with a null key or a null value are skipped rather than written.
        val key = stateItem.key ?: return
        val value = stateItem.value ?: return
        json.put(key, value)
    }

    override fun map(from: EarlyCrashModel): JSONObject {
        return toJson(from)
    }

    companion object {
        private const val REPORTED_AT = "reported_at"
        private const val TITLE = "title"
        private const val THREADS_DETAILS = "threads_details"
        private const val HANDLED = "handled"
    }
}
