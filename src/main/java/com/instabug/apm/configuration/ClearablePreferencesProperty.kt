/*
 * Shared-preferences-backed property whose setter persists each assigned value and whose clear
 * call removes the persisted entry.
 */
package com.instabug.apm.configuration

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * A preference property whose stored value can be cleared.
 */
open class ClearablePreferencesProperty<T>(
    sharedPreferences: SharedPreferences,
    key: String,
    defaultValue: T
) :
    SharedPreferencesProperty<T>(sharedPreferences, key, defaultValue) {
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        persistValue(value)
    }

    override fun clear() = clearPersistedValue()
}
