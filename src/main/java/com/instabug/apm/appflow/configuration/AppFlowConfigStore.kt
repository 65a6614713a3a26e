/*
 * Keeps app-flow settings in preference-backed properties, which AppFlowConfigParser writes and
 * other APM code reads. Each setting is created by PreferencePropertyFactory from its key and a
 * default value. The request and store limits keep the raw value and pass it through
 * LimitConstraintApplier on every read. Feature availability also depends on the APM-wide enabled
 * flag. reset clears every backing preference.
 */
package com.instabug.apm.appflow.configuration

import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.configuration.PreferencePropertyFactory
import com.instabug.library.util.LimitConstraintApplier

internal class AppFlowConfigStore(
    private val apmConfigurationProvider: ApmConfiguration,
    private val limitApplier: LimitConstraintApplier,
    preferencePropertyFactory: PreferencePropertyFactory
) : AppFlowConfiguration {

    /**
     * The preference objects are held as fields as well as used as delegates, because reset needs
     * them to call clear.
     */
    private val featureEnabledPreference =
        preferencePropertyFactory.create(KEY_FEATURE_ENABLED, false)

    private val attributesEnabledPreference =
        preferencePropertyFactory.create(KEY_ATTRIBUTES_ENABLED, true)

    private val requestLimitPreference =
        preferencePropertyFactory.create(KEY_REQUEST_LIMIT, 200)

    private val storeLimitPreference =
        preferencePropertyFactory.create(KEY_STORE_LIMIT, 1000)

    private val attributesStoreLimitPreference =
        preferencePropertyFactory.create(KEY_ATTRIBUTES_STORE_LIMIT, 5)

    private val idlingTimeThresholdPreference =
        preferencePropertyFactory.create(KEY_IDLING_TIME_THRESHOLD_MS, 60_000)

    // Raw stored limits; the public limit properties apply the limit constraints on read.
    private var _requestLimit by requestLimitPreference
    private var _storeLimit by storeLimitPreference
    override var featureEnabled by featureEnabledPreference
    override var attributesEnabled by attributesEnabledPreference
    override var attributesStoreLimit by attributesStoreLimitPreference
    override var idlingTimeThresholdMs by idlingTimeThresholdPreference

    /**
     * Both flags must be true. For example, a stored featureEnabled of true still yields false
     * while APM is disabled.
     */
    override val isFeatureAvailable: Boolean
        get() = apmConfigurationProvider.isApmEnabled() && featureEnabled

    /**
     * The getter constrains the stored value on each read, so the stored number stays as written.
     * A setter receiving 5000 stores 5000, and readers get whatever applyConstraints returns for
     * 5000.
     */
    override var requestLimit: Int
        get() = limitApplier.applyConstraints(_requestLimit)
        set(value) {
            _requestLimit = value
        }

    override var storeLimit: Int
        get() = limitApplier.applyConstraints(_storeLimit)
        set(value) {
            _storeLimit = value
        }

    /**
     * All six preferences are cleared, including the raw limits behind requestLimit and
     * storeLimit.
     */
    override fun reset() {
        featureEnabledPreference.clear()
        attributesEnabledPreference.clear()
        requestLimitPreference.clear()
        storeLimitPreference.clear()
        attributesStoreLimitPreference.clear()
        idlingTimeThresholdPreference.clear()
    }

    /**
     * These strings are the persisted preference keys. Renaming one leaves values saved under the
     * old key unread.
     */
    companion object {
        private const val KEY_FEATURE_ENABLED = "key_app_flows_feature_enabled"
        private const val KEY_ATTRIBUTES_ENABLED = "key_app_flow_attributes_enabled"
        private const val KEY_REQUEST_LIMIT = "key_app_flows_request_limit"
        private const val KEY_STORE_LIMIT = "key_app_flows_store_limit"
        private const val KEY_ATTRIBUTES_STORE_LIMIT = "key_app_flow_attributes_store_limit"
        private const val KEY_IDLING_TIME_THRESHOLD_MS = "key_app_flows_idling_time_threshold_ms"
    }
}
