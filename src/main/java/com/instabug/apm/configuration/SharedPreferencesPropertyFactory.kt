/*
 * Creates plain SharedPreferencesProperty instances over the injected SharedPreferences, keeping
 * the base setter and clear behaviour rather than the clearable overrides.
 */
package com.instabug.apm.configuration

import android.content.SharedPreferences
import com.instabug.library.internal.sharedpreferences.PreferencesProperty

/**
 * Factory for creating SharedPreferencesProperty instances
 */
class SharedPreferencesPropertyFactory(private val sharedPreferences: SharedPreferences) :
    PreferencePropertyFactory {
    override fun <T> create(key: String, defaultValue: T): PreferencesProperty<T> =
        SharedPreferencesProperty(sharedPreferences, key, defaultValue)
}
