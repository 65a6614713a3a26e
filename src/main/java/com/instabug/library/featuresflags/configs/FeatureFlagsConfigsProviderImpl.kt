/*
 * Exposes mode and storeLimit, delegated to CoreServiceLocator.corePref under keys "mode" and
 * "limit" with defaults 2 and 200.
 */
package com.instabug.library.featuresflags.configs

import com.instabug.library.internal.servicelocator.CoreServiceLocator

internal class FeatureFlagsConfigsProviderImpl : FeatureFlagsConfigsProvider {
    override var mode: Int by CoreServiceLocator.corePref(
        "mode",
        2
    )

    override var storeLimit: Int by CoreServiceLocator.corePref(
        "limit",
        200
    )
}
