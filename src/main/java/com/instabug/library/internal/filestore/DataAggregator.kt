/*
 * Gathers added JSON objects into a result, and lets objects give their own JSON.
 */
package com.instabug.library.internal.filestore

import org.json.JSONObject

interface DataAggregator<out T> {
    fun add(data: JSONObject)
    fun aggregate(): T
}

interface JsonCacheable {
    fun toJson(): JSONObject?
}
