package com.instabug.library.featuresflags

import org.json.JSONObject

object HelperMethods {
    /**
     * Formats a flag as "key" when the value is empty, or "key -> value" otherwise; for example
     * key "a" with value "b" gives "a -> b".
     */
    @JvmStatic
    fun formatFeatureFlag(ff: JSONObject): String {
        // optString gives "" for a missing key, so a flag with no value prints just its key.
        val key = ff.optString("key")
        val value = ff.optString("value")
        return "$key${if (value.isEmpty()) "" else " -> $value"}"
    }
}
