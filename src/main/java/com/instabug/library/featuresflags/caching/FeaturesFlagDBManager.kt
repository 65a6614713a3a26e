package com.instabug.library.featuresflags.caching

import com.instabug.library.featuresflags.model.IBGFeatureFlag

/**
 * The feature flags store, table features_flags.
 */
internal interface FeaturesFlagDBManager {
    /**
     * Accepts any number of flags in one call.
     */
    fun insert(vararg ibgFeatureFlags: IBGFeatureFlag)
    /**
     * Cuts the store to at most limit flags.
     */
    fun trimToLimit(limit: Int): Int
    fun deleteByKeys(featureFlagKeys: List<String>)

    /**
     * The flags, up to [percentage] of the store limit.
     */
    fun fetchFlags(percentage: Float): List<IBGFeatureFlag>
    fun deleteAll()
}
