/*
 * Keeps the early-capture flag in a private SharedPreferences file. A null context turns writes
 * into no-ops and reads into false.
 */
package com.instabug.early_crash.configurations

import android.content.Context
import android.content.SharedPreferences

internal class EarlyCrashPersistence(private val context: Context?) {
    private val preferences: SharedPreferences? by lazy {
        context?.getSharedPreferences(INSTABUG_MINIMAL, Context.MODE_PRIVATE)
    }

    /**
     * The editor is created once and reused; apply() writes asynchronously.
     */
    private val editor by lazy {
        preferences?.edit()
    }

    fun setEarlyCaptureEnabled(enabled: Boolean) {
        editor
            ?.putBoolean(EARLY_CAPTURE, enabled)
            ?.apply()
    }

    fun isEarlyCaptureEnabled(): Boolean = preferences
        ?.getBoolean(EARLY_CAPTURE, false) ?: false

    companion object SharedPreferencesName {
        /**
         * Not private because EarlyCrashConfigParser also uses it as the JSON key.
         */
        const val EARLY_CAPTURE = "an_crash_early_capture"
        private const val INSTABUG_MINIMAL = "instabug_crash_minimal"
    }
}
