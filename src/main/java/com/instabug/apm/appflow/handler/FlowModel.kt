/*
 * Maps app-flow models to database content values and folds a joined query cursor back into flows
 * with their attributes. New flows are written unended, and attributes point to their flow by
 * flow_id. The parser expects one row per flow and attribute pair, with the flow's columns
 * repeated on each row.
 */
package com.instabug.apm.appflow.handler

import android.content.ContentValues
import android.database.Cursor
import com.instabug.apm.appflow.model.AppFlowAttributeModel
import com.instabug.apm.appflow.model.AppFlowInsertionModel
import com.instabug.library.map.Mapper
import com.instabug.library.parse.Parser

/** A stored app flow with its attributes. Times are in microseconds. */
data class FlowModel(
    val id: Long,
    val name: String,
    val startTimeMicros: Long,
    val endTimeMicros: Long?,
    val endReason: Int?,
    val isBackground: Boolean,
    val isEnded: Boolean,
    val coreSessionId: String?,
    val attributes: Map<String, String>
)

internal class AppFlowContentValuesMapper : Mapper<AppFlowInsertionModel, ContentValues> {
    override fun map(from: AppFlowInsertionModel) = ContentValues().apply {
        put("name", from.name)
        put("start_time_mu", from.startTimeMicros)
        put("apm_session_id", from.apmSessionId)
        put("app_launch_id", from.appLaunchId)
        put("is_background", from.isBackground)
        // Every new row starts unended; its end time and end reason are not written here.
        put("is_ended", false)
    }
}

internal class AppFlowAttributeContentValuesMapper : Mapper<AppFlowAttributeModel, ContentValues> {
    override fun map(from: AppFlowAttributeModel) = ContentValues().apply {
        put("flow_id", from.flowId)
        put("key", from.key)
        put("value", from.value)
    }
}

/** Folds the rows of a flow LEFT JOIN its attributes, ordered by flow id, into flows. */
internal class FlowModelsParser : Parser<List<FlowModel>?> {
    /**
     * A null cursor gives null, and an empty one gives an empty list.
     */
    override fun parse(cursor: Cursor?): List<FlowModel>? = cursor?.run {
        val flows = linkedMapOf<Long, FlowModel>()
        while (moveToNext()) {
            val id = getLong(getColumnIndexOrThrow("id"))
            // getOrPut builds the flow from the first row with its id; later rows with that id
            // only add attributes.
            val flow = flows.getOrPut(id) {
                FlowModel(
                    id, getString(getColumnIndexOrThrow("name")),
                    getLong(getColumnIndexOrThrow("start_time_mu")),
                    longOrNull("end_time_mu"), longOrNull("end_reason")?.toInt(),
                    getInt(getColumnIndexOrThrow("is_background")) == 1,
                    getInt(getColumnIndexOrThrow("is_ended")) == 1,
                    getString(getColumnIndexOrThrow("first_core_session_id")), emptyMap()
                )
            }
            // A flow without attributes comes back from the LEFT JOIN with a null key and keeps an
            // empty map. Example: rows (1, key a), (1, key b), (2, null) give flow 1 with two
            // attributes and flow 2 with none.
            getString(getColumnIndexOrThrow("key"))?.let { key ->
                flows[id] = flow.copy(attributes = flow.attributes + (key to getString(getColumnIndexOrThrow("value"))))
            }
        }
        flows.values.toList()
    }

    private fun Cursor.longOrNull(column: String) =
        getColumnIndexOrThrow(column).let { if (isNull(it)) null else getLong(it) }
}
