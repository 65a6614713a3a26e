package com.instabug.library.featuresflags.configs

import com.instabug.library.featuresflags.managers.FeatureFlagsManager
import org.json.JSONObject

/**
 * Implementation for [FeatureFlagsConfigCallback] that's responsible for
 * extracting the configs [JSONObject] from the network response,
 * saving them to [FeatureFlagsConfigsProvider],
 * then triggering [FeatureFlagsManager.clearFeatureFlags] or [FeatureFlagsManager.trimFeatureFlags]
 * depending on the saved mode
 */
internal class FeatureFlagsConfigsHandlerImpl(
    private val featureFlagsConfigsProvider: FeatureFlagsConfigsProvider,
    private val featureFlagsManager: FeatureFlagsManager
) : FeatureFlagsConfigCallback {

    override fun onConfigsReceived(featuresResponse: JSONObject) {
        val featureFlagsResponseConfigsJsonObject = featuresResponse.optJSONObject(
            "feature_flags"
        )

        // Falls back to mode 2 and limit 200 when "feature_flags" is absent or a key is missing or
        // not numeric.
        val mode = featureFlagsResponseConfigsJsonObject?.optInt(
            "mode", 2
        ) ?: 2

        val limit = featureFlagsResponseConfigsJsonObject?.optInt(
            "limit", 200
        ) ?: 200

        // Both values are saved before the manager is called, so the clear or trim runs against
        // the new mode and limit.
        featureFlagsConfigsProvider.mode = mode
        featureFlagsConfigsProvider.storeLimit = limit

        if (featureFlagsConfigsProvider.mode == 0) {
            // mode 0 clears the stored feature flags
            featureFlagsManager.clearFeatureFlags()
        } else {
            // any other mode trims the stored feature flags to the store limit
            featureFlagsManager.trimFeatureFlags()
        }
    }

}
