/*
 * Starts the test SDK before each test and checks the APM state that follows: app flow, compose
 * and web view values from the features response, the feature availability that cross-platform
 * SDKs query, and two validators.
 */
package com.instabug.apm

import com.instabug.apm.configuration.cp.FeaturesAvailabilityManager
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.screenloading.validator.CacheMetricsValidator
import com.instabug.apm.screenloading.validator.EndScreenLoadingValidator
import com.instabug.apm.cache.model.CacheItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApmConfigurationTest {

    /**
     * ApmTestSdk.start runs before every test, so each assertion reads state produced by that
     * start.
     */
    @Before
    fun startSdk() = ApmTestSdk.start()

    @Test
    fun `the features response sets app flow, compose and web view settings kept in preferences`() {
        assertEquals(7, ApmServiceLocator.appFlowConfiguration.requestLimit)
        assertTrue(ApmServiceLocator.appFlowConfiguration.isFeatureAvailable)
        assertTrue(ApmServiceLocator.composeConfiguration.isEnabled())
        assertEquals(9, ApmServiceLocator.composeConfiguration.getStoreLimit())
        assertTrue(ApmServiceLocator.webViewTraceConfiguration.isWebViewTraceEnabled())
        assertEquals(0.5f, ApmServiceLocator.webViewTraceConfiguration.partialPercentage())
        // The app flow request limit is also persisted under key_app_flows_request_limit in the
        // instabug_apm preferences.
        val preferences = ApmTestSdk.application.getSharedPreferences("instabug_apm", 0)
        assertEquals(7, preferences.getInt("key_app_flows_request_limit", 0))
    }

    @Test
    fun `cross-platform SDKs read the W3C and screen loading availability`() {
        assertTrue(FeaturesAvailabilityManager.isFeatureAvailable("w3c_external_trace_id", "any"))
        assertFalse(FeaturesAvailabilityManager.isFeatureAvailable("w3c_captured_header_attaching", "any"))
        var screenLoading: Boolean? = null
        // The answer arrives through a callback, so the test waits with ApmTestSdk.await until it
        // is set.
        FeaturesAvailabilityManager.checkFeatureAsync("screen_loading", "endScreenLoading") { screenLoading = it }
        ApmTestSdk.await { screenLoading != null }
        assertTrue(screenLoading!!)
    }

    @Test
    fun `end screen loading and cached metrics are validated`() {
        // The validator gets Unit as its input and decides from the configuration and logger it
        // was built with.
        assertTrue(EndScreenLoadingValidator(ApmServiceLocator.apmConfiguration, ApmServiceLocator.logger).validate(Unit))
        val metrics = listOf("ac_on_c_mus", "ac_on_st_mus", "ac_on_r_mus", "ac_on_c_mus_st", "ac_on_st_mus_st", "ac_on_r_mus_st")
        // All six metrics present with value 5 pass validation.
        assertTrue(CacheMetricsValidator().validate(CacheItem(metrics.associateWith { 5L })))
        // Setting just one of the six metrics to 0 makes validation fail, so a zero value counts
        // as invalid.
        assertFalse(CacheMetricsValidator().validate(CacheItem(metrics.associateWith { 5L } + ("ac_on_r_mus" to 0L))))
    }
}
