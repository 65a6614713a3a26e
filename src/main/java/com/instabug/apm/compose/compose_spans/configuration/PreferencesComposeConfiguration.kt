/*
 * Keeps the compose spans settings in preference-backed properties and combines them into a single
 * enabled check. The feature flag, the layout flag and both limits are Kotlin delegated
 * properties, so each read and write goes through its PreferencesProperty. The layout flag comes
 * from a separate read-once factory, while the other three come from the regular factory. Limits
 * are stored as given and pass through the LimitConstraintApplier only when read. The initialized
 * flag is held in memory only.
 */
package com.instabug.apm.compose.compose_spans.configuration

import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.configuration.PreferencePropertyFactory
import com.instabug.library.internal.sharedpreferences.PreferencesProperty
import com.instabug.library.util.LimitConstraintApplier

internal class PreferencesComposeConfiguration(
    private val apmConfig: ApmConfiguration,
    private val limitApplier: LimitConstraintApplier,
    preferencePropertyFactory: PreferencePropertyFactory,
    readOncePreferencePropertyFactory: PreferencePropertyFactory
) : ComposeConfigurationProvider {

    private val featureEnabledProperty: PreferencesProperty<Boolean> = preferencePropertyFactory.create(
        FEATURE_ENABLED_PROPERTY,
        DEFAULT_FEATURE_ENABLED
    )

    private val composeLayoutBEEnabledProperty: PreferencesProperty<Boolean> = readOncePreferencePropertyFactory.create(
        COMPOSE_LAYOUT_BE_ENABLED,
        DEFAULT_COMPOSE_LAYOUT_BE_ENABLED
    )

    private val requestLimitPreference: PreferencesProperty<Int> = preferencePropertyFactory.create(
        REQUEST_LIMIT_PROPERTY,
        DEFAULT_REQUEST_LIMIT
    )

    private val storeLimitPreference: PreferencesProperty<Int> = preferencePropertyFactory.create(
        STORE_LIMIT_PROPERTY,
        DEFAULT_STORE_LIMIT
    )
    /**
     * Starts as true and is not touched by reset(), so only setInitialized can turn off isEnabled
     * through this flag.
     */
    private var initialized: Boolean = true

    private var _requestLimit by requestLimitPreference

    private var _storeLimit by storeLimitPreference

    override var featureEnabled: Boolean by featureEnabledProperty

    override var composeCustomLayoutBEEnabled: Boolean by composeLayoutBEEnabledProperty

    /**
     * All four conditions must hold; for example, APM enabled with featureEnabled false returns
     * false whatever the other values are.
     */
    override fun isEnabled(): Boolean {
        return apmConfig.isApmEnabled() && featureEnabled && isInitialized() && composeCustomLayoutBEEnabled
    }

    /**
     * The raw stored value, 200 by default, goes through limitApplier on every read; the stored
     * value itself is never changed by the constraints.
     */
    override fun getRequestLimit(): Int {
        return limitApplier.applyConstraints(_requestLimit)
    }

    override fun getStoreLimit(): Int {
        return limitApplier.applyConstraints(_storeLimit)
    }

    /**
     * Writes the value unchecked; constraints are applied only later, in the getter.
     */
    override fun setRequestLimit(limit: Int) {
        _requestLimit = limit
    }

    override fun setStoreLimit(limit: Int) {
        _storeLimit = limit
    }

    override fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Clearing each property makes later reads return the defaults from the companion object:
     * feature off, layout on, 200 and 1000.
     */
    override fun reset() {
        featureEnabledProperty.clear()
        composeLayoutBEEnabledProperty.clear()
        requestLimitPreference.clear()
        storeLimitPreference.clear()
    }

    companion object {
        private const val FEATURE_ENABLED_PROPERTY = "key_compose_trace_feature_enabled"
        private const val COMPOSE_LAYOUT_BE_ENABLED = "key_compose_layout_be_enabled"
        private const val REQUEST_LIMIT_PROPERTY = "key_compose_trace_request_limit"
        private const val STORE_LIMIT_PROPERTY = "key_compose_trace_store_limit"

        private const val DEFAULT_FEATURE_ENABLED = false
        private const val DEFAULT_COMPOSE_LAYOUT_BE_ENABLED = true
        private const val DEFAULT_REQUEST_LIMIT = 200
        private const val DEFAULT_STORE_LIMIT = 1000
    }
}
