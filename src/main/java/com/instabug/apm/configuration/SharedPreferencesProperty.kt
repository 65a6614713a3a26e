package com.instabug.apm.configuration

import android.content.SharedPreferences
import com.instabug.library.internal.sharedpreferences.PreferencesProperty

/**
 * Preference property that reads and writes to shared preferences.
 */
open class SharedPreferencesProperty<T>(
    private val sharedPreferences: SharedPreferences,
    key: String,
    defaultValue: T
) : PreferencesProperty<T>(key, defaultValue) {
    override fun getPref() = sharedPreferences
}
