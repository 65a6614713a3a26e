/*
 * Builds the POST request to the crashes endpoint from an early crash's cached JSON. The app token
 * comes from the crash's own application_token field, falling back to the settings' early app
 * token. With neither token, no request is built and null is returned. Before building, the JSON
 * is rewritten in place to suit the current feature-flag mode, so the caller's object is changed
 * as well as sent as the body.
 */
package com.instabug.early_crash.network

import com.instabug.commons.logging.logError
import com.instabug.library.factory.ParameterizedFactory
import com.instabug.library.featuresflags.HelperMethods
import com.instabug.library.featuresflags.di.FeaturesFlagServiceLocator
import com.instabug.library.featuresflags.mappers.featuresFlagsAsJson
import com.instabug.library.networkv2.request.AppTokenProvider
import com.instabug.library.networkv2.request.Request
import com.instabug.library.settings.SettingsManager
import org.json.JSONArray
import org.json.JSONObject

internal class EarlyCrashRequestFactory(private val settingsManager: SettingsManager) : ParameterizedFactory<JSONObject, Request> {

    override fun create(type: JSONObject): Request? = buildRequest(type)
    private fun buildRequest(crashObject: JSONObject): Request? {
        // Returning here, before convertFeatureFlags, leaves a crash that has no token unmodified.
        val tokenProvider = getAppTokenProvider(crashObject) ?: return null
        convertFeatureFlags(crashObject)
        return Request.Builder()
            .endpoint(EARLY_CRASHES_ENDPOINT)
            .method("POST")
            .tokenProvider(tokenProvider)
            .setRequestBodyJsonObject(crashObject)
            .build()
    }

    private fun getAppTokenProvider(jsonObject: JSONObject): AppTokenProvider? {
        // A missing field makes getStringOrNull catch the exception and return null, so the
        // settings token is used instead.
        val appToken = getStringOrNull(jsonObject, APP_TOKEN) ?: settingsManager.earlyAppToken

        if (appToken != null) {
            val tokenProvider = createAppTokenProvider(appToken)
            if (tokenProvider != null) {
                return tokenProvider
            }
        }

        logError("Early crash request factory cannot resolve Instabug SDK app token")
        return null
    }

    private fun createAppTokenProvider(token: String): AppTokenProvider =
        ConstantAppTokenProvider(token)

    private fun getStringOrNull(jsonObject: JSONObject, key: String): String? {
        return runCatching {
            jsonObject.getString(key)
        }.getOrNull()
    }

    /**
        Converts features flags format based on the current configuration mode

        @param jsonObject ffs jsonObject
    */
    private fun convertFeatureFlags(jsonObject: JSONObject) {
        // Any exception during conversion is caught and dropped, and the request is still built
        // from the JSON in whatever state it reached.
        runCatching {
            val configsProvider = FeaturesFlagServiceLocator.featuresFlagsConfigsProvider

            when (configsProvider.mode) {
                DISABLED_MODE -> {
                    // don't send features flags
                    jsonObject.remove(FEATURES_FLAGS_KEY)
                }
                // In flags mode the ff array is replaced, under the same key, by its
                // featuresFlagsAsJson form. A missing ff array throws, and that exception is
                // dropped, leaving the JSON unchanged.
                FLAGS_MODE -> {
                    // send features flags
                    val featuresFlags =
                        jsonObject.getJSONArray(FEATURES_FLAGS_KEY)
                    jsonObject.put(
                        FEATURES_FLAGS_KEY,
                        featuresFlagsAsJson(featuresFlags)
                    )
                }
                // Compatibility mode moves flags into experiments: each ff entry is formatted and
                // appended to the existing experiments array, or to a new one, and then ff is
                // removed. For example, two flags and one existing experiment yield three
                // experiments and no ff key.
                COMPATIBILITY_MODE -> {
                    val featuresFlags = runCatching { jsonObject.getJSONArray(FEATURES_FLAGS_KEY) }.getOrDefault(JSONArray())
                    val experiments = runCatching { jsonObject.getJSONArray(EXPERIMENTS_KEY) }.getOrDefault(JSONArray())

                    val count = featuresFlags.length()
                    for (i in 0 until count) {
                        // An entry that is not a JSON object throws here, and the conversion stops
                        // before ff is removed.
                        val featureFlag = featuresFlags.getJSONObject(i)
                        experiments.put(
                            HelperMethods.formatFeatureFlag(featureFlag)
                        )
                    }

                    jsonObject.put(EXPERIMENTS_KEY, experiments)
                    jsonObject.remove(FEATURES_FLAGS_KEY)
                }
                else -> {
                    // not handled do nothing
                }
            }
        }
    }

    companion object {
        private const val EARLY_CRASHES_ENDPOINT = "/crashes"
        private const val APP_TOKEN = "application_token"
        private const val FEATURES_FLAGS_KEY = "ff"
        private const val EXPERIMENTS_KEY = "experiments"
        private const val DISABLED_MODE = 0
        private const val FLAGS_MODE = 1
        private const val COMPATIBILITY_MODE = 2
    }
}
