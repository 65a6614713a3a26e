package com.instabug.commons.preferences

/**
 * Builds a [CrashPreferencesProperty] from a key and its default value.
 */
internal fun create(keyValue: Pair<String, Any?>): CrashPreferencesProperty =
    CrashPreferencesProperty(keyValue.first, keyValue.second)
