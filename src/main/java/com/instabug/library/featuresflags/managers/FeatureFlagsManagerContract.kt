/*
 * Operations on the stored feature flags: add, trim, remove by key, clear, and read up to a limit.
 */
package com.instabug.library.featuresflags.managers

import com.instabug.library.featuresflags.model.IBGFeatureFlag

internal interface FeatureFlagsManagerContract {
    fun addFeatureFlags(vararg ibgFeatureFlags: IBGFeatureFlag)
    fun trimFeatureFlags()
    fun removeFeatureFlags(vararg keys: String)
    fun clearFeatureFlags()
    fun getFeatureFlags(limit: Float): List<IBGFeatureFlag>?
}
