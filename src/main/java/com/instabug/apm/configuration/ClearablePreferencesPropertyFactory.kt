package com.instabug.apm.configuration

import android.content.SharedPreferences
import com.instabug.library.internal.sharedpreferences.PreferencesProperty

/**
 * Factory for creating a ClearablePreferencesProperty instance.
 *
 */
class ClearablePreferencesPropertyFactory(private val sharedPreferences: SharedPreferences) :
    PreferencePropertyFactory {
    /**
     * Same as the plain factory, except the properties it returns can be cleared.
     */
    override fun create(key: String, defaultValue: Any?): PreferencesProperty =
        ClearablePreferencesProperty(sharedPreferences, key, defaultValue)
}
