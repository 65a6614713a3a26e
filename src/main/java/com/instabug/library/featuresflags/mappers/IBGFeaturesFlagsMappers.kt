package com.instabug.library.featuresflags.mappers

import com.instabug.library.featuresflags.HelperMethods
import com.instabug.library.featuresflags.model.IBGFeatureFlag
import com.instabug.library.internal.storage.cache.dbv2.IBGCursor
import com.instabug.library.util.extenstions.getLong
import com.instabug.library.util.extenstions.getString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal fun IBGFeatureFlag.asJsonObject() = JSONObject().apply {
    put("key", key)
    put("value", value)
}

/**
 * Formats each entry with [HelperMethods.formatFeatureFlag].
 */
internal fun featuresFlagsAsExperiments(ffArray: JSONArray): List<String> {
    val ffList = mutableListOf<String>()
    for (index: Int in 0 until ffArray.length()) {
        // Throws a NullPointerException if an element is not a JSON object, since optJSONObject
        // returns null.
        val ff = ffArray.optJSONObject(index)
        ffList.add(HelperMethods.formatFeatureFlag(ff))
    }
    return ffList
}

/**
 * Later entries overwrite earlier ones with the same key.
 */
internal fun featuresFlagsAsJson(ffArray: JSONArray): JSONObject {
    val ffJsonObject = JSONObject()

    for (index: Int in 0 until ffArray.length()) {
        val ff = ffArray.optJSONObject(index)
        ffJsonObject.put(ff.optString("key"), ff.optString("value"))
    }
    return ffJsonObject
}

/**
 * Extension to convert the cursor to a map of the feature flags stored per session,
 * the structure would be mapped to {session_serial}: {features_flags_array}
 * The {features_flags_array} is an {JSONArray} that holds a list of {KEY-VALUES} as {JSONObjects}
 */
@Throws(JSONException::class)
internal fun IBGCursor.toSessionsFeaturesFlags(): MutableMap<Long, JSONArray> {
    // A later row with the same session serial replaces the earlier array.
    val sessionFeaturesFlags = mutableMapOf<Long, JSONArray>()
    while (moveToNext()) {
        val sessionSerial = getLong("session_serial")
        val featuresFlagsArrayStr =
            getString("features_flags_array")

        // Throws JSONException on malformed stored text, before close() is reached.
        val featuresFlagsArray = JSONArray(featuresFlagsArrayStr)
        sessionFeaturesFlags[sessionSerial] = featuresFlagsArray
    }
    // The cursor is consumed and closed here, so it cannot be reused afterwards.
    close()
    return sessionFeaturesFlags
}
