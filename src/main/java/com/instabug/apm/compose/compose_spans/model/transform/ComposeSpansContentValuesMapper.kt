/*
 * Turns a pair of a cache model and a session id into ContentValues under the composable_name,
 * spans and session_id keys. map only delegates to toContentValues.
 */
package com.instabug.apm.compose.compose_spans.model.transform

import android.content.ContentValues
import com.instabug.apm.compose.compose_spans.model.ComposeSpansCacheModel
import com.instabug.library.map.Mapper

internal class ComposeSpansContentValuesMapper : Mapper<Pair<ComposeSpansCacheModel, String>, ContentValues> {
    fun toContentValues(from: Pair<ComposeSpansCacheModel, String>): ContentValues {
        return ContentValues().apply {
            val composeSpansModel = from.first
            val sessionId = from.second

            // A null name or spans string is stored as a null value, not skipped.
            put("composable_name", composeSpansModel.name)
            put("spans", composeSpansModel.spansJsonString)
            put("session_id", sessionId)
        }
    }

    override fun map(from: Pair<ComposeSpansCacheModel, String>): ContentValues {
        return toContentValues(from)
    }
}
