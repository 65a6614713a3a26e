package com.instabug.library.featuresflags.configs;

import org.json.JSONObject;

/**
 * Callback for feature flags configs.
 */
public interface FeatureFlagsConfigCallback {
    /**
     * Called when the configs are received.
     *
     * @param features a json object with the features configs.
     */
    void onConfigsReceived(JSONObject features);
}
