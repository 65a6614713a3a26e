/*
 * Backs a preferences property with the "instabug_crash" shared preferences, resolved from the
 * application context on first use.
 */
package com.instabug.commons.preferences

import android.content.SharedPreferences
import com.instabug.library.Instabug
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.internal.sharedpreferences.PreferencesProperty

internal class CrashPreferencesProperty(key: String, defaultValue: Any?) : PreferencesProperty<Any?>(key, defaultValue) {
    private val preferences by lazy {
        // With no application context this yields null, and lazy caches that null, so getPref
        // keeps returning null.
        Instabug.getApplicationContext()?.let {
            CoreServiceLocator.getInstabugSharedPreferences(it, "instabug_crash")
        }
    }

    override fun getPref(): SharedPreferences? = preferences
}
