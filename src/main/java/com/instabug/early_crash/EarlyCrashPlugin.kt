/*
 * Drives early-crash handling from SDK lifecycle and core events. On start it reads whether early
 * crash reporting is enabled, then either trims and sends the cached crashes or clears them. A
 * network activation triggers a send while enabled. Feature updates and fetched features re-read
 * the flag and clear the cache when it turns off. Every handler body goes through runOrdered onto
 * one ordered IO queue, so the enabled flag is only touched from those tasks.
 */
package com.instabug.early_crash

import android.content.Context
import com.instabug.commons.PluginDelegate
import com.instabug.early_crash.di.EarlyCrashDi
import com.instabug.early_crash.threading.CacheExecutionMode
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.util.threading.PoolProvider

internal class EarlyCrashPlugin : PluginDelegate {

    /**
     * Starts false, so nothing is sent or kept enabled until a queued task has read the
     * configuration.
     */
    private var enabled = false

    override fun onStart(context: Context) {
        runOrdered {
            enabled = EarlyCrashDi.configurations.isEarlyCrashReportingEnabled()
            syncOrClearCachedCrashes()
        }
    }

    override fun onWake() {}

    override fun onSleep() {}

    override fun onInit(context: Context) {}

    override fun onRelease() {}

    override fun onCoreEvent(sdkCoreEvent: IBGSdkCoreEvent) {
        when (sdkCoreEvent) {
            IBGSdkCoreEvent.NetworkActivated -> {
                runOrdered { if (enabled) EarlyCrashDi.createCrashSender().invoke() }
            }

            is IBGSdkCoreEvent.Features.Updated -> {
                runOrdered { onFeaturesUpdated() }
            }

            is IBGSdkCoreEvent.FeaturesFetched -> {
                runOrdered(FeaturesFetchedOp(sdkCoreEvent, this))
            }

            else -> Unit
        }
    }

    private fun onFeaturesUpdated() {
        val newState = EarlyCrashDi.configurations.isEarlyCrashReportingEnabled()
        // An unchanged state returns early. Turning on sends nothing here; the next start or
        // network activation does.
        if (newState == enabled) return
        enabled = newState
        if (!newState) {
            EarlyCrashDi.cache.clear(CacheExecutionMode.getSyncExecutor())
        }
    }

    // Trims the cached crashes to the configured limit and syncs them, or drops them all when disabled.
    private fun syncOrClearCachedCrashes() {
        if (enabled) {
            val limit = EarlyCrashDi.configurations.getMaxEarlyCrashes()
            EarlyCrashDi.cache.trimToLimit(limit, CacheExecutionMode.getSyncExecutor())
            EarlyCrashDi.createCrashSender().invoke()
        } else {
            EarlyCrashDi.cache.clear(CacheExecutionMode.getSyncExecutor())
        }
    }

    private fun runOrdered(task: () -> Unit) {
        PoolProvider.postOrderedIOTask("early-crashes-lifecycle-op-exec") { task() }
    }

    private class FeaturesFetchedOp(
        private val event: IBGSdkCoreEvent.FeaturesFetched,
        private val plugin: EarlyCrashPlugin,
    ) : () -> Unit {

        override fun invoke() {
            // The fetched response is parsed into the common configurations first, so
            // onFeaturesUpdated reads the new value rather than the old one.
            EarlyCrashDi.getCommonsConfigurations().parseConfig(event.response)
            plugin.onFeaturesUpdated()
        }
    }
}
