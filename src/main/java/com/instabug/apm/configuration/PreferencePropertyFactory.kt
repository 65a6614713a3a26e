package com.instabug.apm.configuration

import com.instabug.library.internal.sharedpreferences.PreferencesProperty

/**
 * Creates the preference-backed properties that APM settings are kept in.
 */
interface PreferencePropertyFactory {
    /**
     * key names the preference entry, so each setting needs its own key.
     */
    fun <T> create(key: String, defaultValue: T): PreferencesProperty<T>
}
