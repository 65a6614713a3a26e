/*
 * Backs a Kotlin delegated property with one SharedPreferences key. Reads pick the typed getter
 * from the runtime type of the default, and writes pick the putter from the type of the new value.
 * Subclasses supply only getPref, which may return null; then reads give the default and writes do
 * nothing.
 */
package com.instabug.library.internal.sharedpreferences

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in [getPref] under [key], read and written by the type of [defaultValue]
 * (Boolean, Int, Long, Float, String or Set<String>). No preferences or no stored value gives the default.
 */
abstract class PreferencesProperty<T>(
    protected val key: String,
    protected val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    protected abstract fun getPref(): SharedPreferences?

    @Suppress("UNCHECKED_CAST")
    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val pref = getPref() ?: return defaultValue
        // A missing key returns the default itself, without going through a typed getter.
        if (!pref.contains(key)) return defaultValue
        // A null default falls to getString, and a value stored under another type than the
        // default's makes the Android getter throw ClassCastException.
        return when (defaultValue) {
            is Boolean -> pref.getBoolean(key, defaultValue)
            is Int -> pref.getInt(key, defaultValue)
            is Long -> pref.getLong(key, defaultValue)
            is Float -> pref.getFloat(key, defaultValue)
            is Set<*> -> pref.getStringSet(key, defaultValue as Set<String>)
            else -> pref.getString(key, defaultValue as String?)
        } as T
    }

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        persistValue(value)
    }

    @Suppress("UNCHECKED_CAST")
    protected fun persistValue(value: T) {
        val editor = getPref()?.edit() ?: return
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            // Assigning null removes the key, so the next read returns the default.
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        // apply commits to disk asynchronously, but later reads from the same preferences already
        // see the new value.
        editor.apply()
    }

    protected fun clearPersistedValue() {
        getPref()?.edit()?.remove(key)?.apply()
    }

    /**
     * The base version removes only this key; subclasses may override it.
     */
    open fun clear() {
        clearPersistedValue()
    }
}
