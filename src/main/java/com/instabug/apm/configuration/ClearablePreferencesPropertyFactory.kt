/*
 * Creates ClearablePreferencesProperty instances bound to the SharedPreferences given at
 * construction, so every created property uses that one store.
 */
package com.instabug.apm.configuration

import android.content.SharedPreferences
import com.instabug.library.internal.sharedpreferences.PreferencesProperty

/**
 * Factory for creating a ClearablePreferencesProperty instance.
 *
 */
class ClearablePreferencesPropertyFactory(private val sharedPreferences: SharedPreferences) :
    PreferencePropertyFactory {
    override fun <T> create(key: String, defaultValue: T): PreferencesProperty<T> =
        ClearablePreferencesProperty(sharedPreferences, key, defaultValue)
}
