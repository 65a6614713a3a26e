/*
 * Runs every feature-flag add, remove, trim, clear and read as a task under one executor key and
 * applies it to the flag database, reading the configs provider's mode when each task runs rather
 * than when it is queued. Adds trim each key and value, drop oversized or empty-keyed flags,
 * insert the rest and then cut the store to the provider's limit. Writes return before their task
 * runs, while reads wait for theirs.
 */
package com.instabug.library.featuresflags.managers

import com.instabug.library.featuresflags.caching.FeaturesFlagDBManager
import com.instabug.library.featuresflags.configs.FeatureFlagsConfigsProvider
import com.instabug.library.featuresflags.model.IBGFeatureFlag
import com.instabug.library.util.extenstions.logVerbose
import com.instabug.library.util.extenstions.logWarning
import com.instabug.library.util.threading.OrderedExecutorService

/**
 * A class that fully manages the SDK feature-flags configurations and operations.
 */
internal class FeatureFlagsManager(
    private val configsProvider: FeatureFlagsConfigsProvider,
    private val featuresFlagDBManager: FeaturesFlagDBManager,
    private val executor: OrderedExecutorService
) : FeatureFlagsManagerContract {

    companion object {
        private const val FEATURE_FLAGS_EXECUTOR_KEY = "ff_executor"
        /**
         * Upper bound, after trimming, on both key and value length; a flag over it on either side
         * is dropped.
         */
        const val MAX_KEY_VALUE_LENGTH = 70
    }

    /**
     * Returns at once, because validation and storage run later on the executor, so the flags may
     * not be stored yet when this returns.
     */
    override fun addFeatureFlags(vararg ibgFeatureFlags: IBGFeatureFlag) {
        executor.execute(FEATURE_FLAGS_EXECUTOR_KEY) {
            insertFeatureFlags(ibgFeatureFlags)
        }
    }

    override fun trimFeatureFlags() {
        executor.execute(FEATURE_FLAGS_EXECUTOR_KEY) {
            trimFeatureFlagsStore()
        }
    }

    private fun trimFeatureFlagsStore() {
        when (configsProvider.mode) {
            // Mode 0 turns every operation but a clear into a logged no-op; any other value enables
            // the store.
            0 ->
                logVerbose("Feature flags mode is disabled from BE")
            else ->
                featuresFlagDBManager.trimToLimit(configsProvider.storeLimit)
        }
    }

    override fun removeFeatureFlags(vararg keys: String) {
        executor.execute(FEATURE_FLAGS_EXECUTOR_KEY) {
            deleteFeatureFlags(keys)
        }
    }

    override fun clearFeatureFlags() {
        executor.execute(FEATURE_FLAGS_EXECUTOR_KEY) {
            clearFeatureFlagsStore()
        }
    }

    /**
     * Submitted under the same key as the writes; get() blocks the calling thread until the query
     * task finishes.
     */
    override fun getFeatureFlags(limit: Float): List<IBGFeatureFlag>? {
        return executor.submit(FEATURE_FLAGS_EXECUTOR_KEY) {
            queryFeatureFlags(limit)
        }.get()
    }

    private fun insertFeatureFlags(ibgFeatureFlags: Array<out IBGFeatureFlag>) {
        when (configsProvider.mode) {
            0 ->
                logVerbose("Feature flags mode is disabled from BE")
            else -> {
                val validatedFFs = ibgFeatureFlags.mapNotNull { ff ->
                    val ffKeyLength = ff.key.trim().length
                    // A null value counts as length 0 and stays null in the stored copy.
                    val ffValueLength = ff.value?.trim()?.length ?: 0
                    // Example: a 71-character trimmed key is rejected even if its value is short,
                    // while exactly 70 passes.
                    if (ffKeyLength > MAX_KEY_VALUE_LENGTH || ffValueLength > MAX_KEY_VALUE_LENGTH) {
                        logWarning("Feature Flag ${ff.key} wasn’t added. Max allowed key/value characters limit is 70 characters.")
                        return@mapNotNull null
                    }
                    // Checked after trimming, so a whitespace-only key such as "   " is dropped.
                    if (ff.key.trim().isEmpty()) {
                        logWarning("Feature Flag with empty key wasn’t added.")
                        return@mapNotNull null
                    }
                    // Stores the trimmed key and value, so " a " is saved as "a".
                    ff.copy(
                        key = ff.key.trim(),
                        value = ff.value?.trim()
                    )
                }

                // When every flag was rejected, neither the insert nor the trim runs.
                if (validatedFFs.isNotEmpty()) {
                    featuresFlagDBManager.insert(*validatedFFs.toTypedArray())

                    // trim to limit
                    featuresFlagDBManager.trimToLimit(configsProvider.storeLimit)
                }
            }
        }
    }

    private fun deleteFeatureFlags(keys: Array<out String>) {
        when (configsProvider.mode) {
            0 ->
                logVerbose("Feature flags mode is disabled from BE")
            else -> {
                // Keys are only trimmed, not length-checked, which matches the trimmed form that
                // adds store.
                val trimmedKeys = keys.map { it.trim() }
                featuresFlagDBManager.deleteByKeys(trimmedKeys)
            }
        }
    }

    private fun clearFeatureFlagsStore() {
        // Clears in every mode, as mode 0 from the server clears the stored flags.
        featuresFlagDBManager.deleteAll()
    }

    /**
     * Mode 0 yields null rather than an empty list, so callers can tell a disabled store from an
     * empty one.
     */
    private fun queryFeatureFlags(limit: Float): List<IBGFeatureFlag>? {
        return when (configsProvider.mode) {
            0 -> {
                logVerbose("Feature flags mode is disabled from BE")
                null
            }
            else ->
                featuresFlagDBManager.fetchFlags(limit)
        }
    }
}
