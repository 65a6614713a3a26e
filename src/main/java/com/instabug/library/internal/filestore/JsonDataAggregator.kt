/*
 * Collects JSON objects into one array; aggregate returns that same live array, not a copy.
 */
package com.instabug.library.internal.filestore

import org.json.JSONArray
import org.json.JSONObject

class JsonDataAggregator : DataAggregator<JSONArray> {

    private val aggregatedData = JSONArray()

    override fun aggregate() = aggregatedData

    override fun add(data: JSONObject) {
        aggregatedData.put(data)
    }
}
