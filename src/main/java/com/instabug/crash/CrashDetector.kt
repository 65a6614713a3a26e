package com.instabug.crash

import android.content.Context
import com.instabug.commons.PluginDelegate
import com.instabug.crash.di.CrashServiceLocator
import com.instabug.early_crash.EarlyCrashSyncer
import com.instabug.library.core.UncaughtExceptionDispatcher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent

/**
 * The crash product's plugin: catches uncaught exceptions, and applies the crash settings of the
 * features response and the repro modes of the core.
 */
class CrashDetector : PluginDelegate {
    /**
     * Each crash handler sees the crash at crash time, then the previous handler gets it.
     */
    override fun onInit(context: Context) {
        // The early crash syncer is the only handler installed here.
        UncaughtExceptionDispatcher.install(context, listOf(EarlyCrashSyncer.EarlyCrashSyncerFactory().create()))
    }

    override fun onStart(context: Context) {}

    override fun onWake() {}

    override fun onSleep() {}

    override fun onCoreEvent(sdkCoreEvent: IBGSdkCoreEvent) {
        // Core events other than these two are ignored.
        when (sdkCoreEvent) {
            is IBGSdkCoreEvent.FeaturesFetched ->
                CrashServiceLocator.createConfigurationsHandler().parseConfig(sdkCoreEvent.response)

            is IBGSdkCoreEvent.ReproState -> CrashServiceLocator.getReproRuntimeHandler().handle(sdkCoreEvent.modesMap)
        }
    }

    override fun onRelease() {}
}
