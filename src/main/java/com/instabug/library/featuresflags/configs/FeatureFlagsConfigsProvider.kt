package com.instabug.library.featuresflags.configs

/**
 * The server's feature flags configuration: mode 0 disabled, 1 sent as flags, 2 sent as
 * experiments; and the store limit.
 */
internal interface FeatureFlagsConfigsProvider {
    /**
     * Only 0, 1 and 2 carry a meaning, as listed above.
     */
    var mode: Int
    var storeLimit: Int
}
