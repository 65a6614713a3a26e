package com.instabug.library.core

import android.content.Context
import com.instabug.library.Feature
import com.instabug.library.SessionManager
import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.model.common.Session
import com.instabug.library.sessionV3.sync.SessionBatchingFilter
import com.instabug.library.sessionV3.sync.getAllFilter
import com.instabug.library.settings.SettingsManager
import org.json.JSONObject
import java.util.Locale

/**
 * The core facade the SDK's areas call.
 */
object InstabugCore {

    @JvmStatic
    fun reportError(throwable: Throwable, message: String) = IBGDiagnostics.reportNonFatal(throwable, message)

    /**
     * A feature is available unless the last features response of the backend turns it off,
     * e.g. {"repro_steps": false} for "REPRO_STEPS".
     */
    @JvmStatic
    fun isFeatureAvailable(feature: String): Boolean {
        // No stored response means the backend has turned nothing off.
        val response = SettingsManager.getInstance().featuresResponse ?: return true
        // Keys are lower-cased, so "REPRO_STEPS" reads "repro_steps"; a missing key or a response
        // that isn't JSON counts as available.
        return runCatching { JSONObject(response).optBoolean(feature.lowercase(Locale.ROOT), true) }.getOrDefault(true)
    }

    @JvmStatic
    fun getFeatureState(feature: String): Feature.State =
        if (isFeatureAvailable(feature)) Feature.State.ENABLED else Feature.State.DISABLED

    @JvmStatic
    fun isV3SessionEnabled(): Boolean = isFeatureAvailable("V3_SESSION")

    /**
     * First locale of the configuration; Configuration.getLocales needs API 24.
     */
    @JvmStatic
    fun getLocale(context: Context): Locale = context.resources.configuration.locales[0]

    /**
     * Null when no session runs.
     */
    @JvmStatic
    fun getRunningSession(): Session? = SessionManager.getInstance().runningSession

    /** The sessions the next V3 sessions sync may send, as the features that hold session data last said. */
    @Volatile
    @JvmStatic
    var v3SessionsBatchingFilter: SessionBatchingFilter = getAllFilter()
        private set

    /** A feature's session data is ready: the filter says which sessions may be sent now. */
    @JvmStatic
    fun notifyV3SessionDataReadiness(filter: SessionBatchingFilter) {
        // Replaces the last filter; the newest report wins.
        v3SessionsBatchingFilter = filter
    }

    /** Files are kept as written: from API 23 on the platform encrypts app storage itself. */
    @JvmStatic
    fun encryptBeforeMarshmallow(path: String) = Unit
}
