/*
 * Hands out the SDK's private SharedPreferences files and builds PreferencesProperty delegates
 * bound to the file named by CORE_PREFERENCES. A delegate looks the file up again on every read
 * and write. So a property declared before the SDK has an application context returns its default
 * and drops writes until a context exists.
 */
package com.instabug.library.internal.servicelocator

import android.content.Context
import android.content.SharedPreferences
import com.instabug.library.Instabug
import com.instabug.library.internal.sharedpreferences.PreferencesProperty
import kotlin.properties.ReadWriteProperty

object CoreServiceLocator {

    private const val CORE_PREFERENCES = "instabug"

    @JvmStatic
    fun getInstabugSharedPreferences(context: Context, name: String): SharedPreferences? =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** The core preferences, once the SDK has its context. */
    @JvmStatic
    fun getCoreSharedPreferences(): SharedPreferences? =
        Instabug.getApplicationContext()?.let { getInstabugSharedPreferences(it, CORE_PREFERENCES) }

    /** A property kept in the core preferences. */
    @JvmStatic
    fun <T> corePref(key: String, defaultValue: T): ReadWriteProperty<Any?, T> =
        object : PreferencesProperty<T>(key, defaultValue) {
            // Resolved on each access rather than captured once, so the delegate starts using the
            // file as soon as Instabug has a context.
            override fun getPref(): SharedPreferences? = getCoreSharedPreferences()
        }

    @JvmStatic
    fun <T> corePref(pair: Pair<String, T>): ReadWriteProperty<Any?, T> = corePref(pair.first, pair.second)

}
