/*
 * Central lookup for the crash feature's shared objects. The detector list, the configurations,
 * the runtime provider and the repro-mode handler are each built once on first access and then
 * reused. The uploader and the configurations handler are built anew on every call. Preference
 * properties made here look up the crash SharedPreferences again on every getPref call, and they
 * get null until Instabug has an application context.
 */
package com.instabug.crash.di

import android.content.SharedPreferences
import com.instabug.anr.AnrPlugin
import com.instabug.bganr.BackgroundAnrPlugin
import com.instabug.commons.PluginDelegate
import com.instabug.commons.configurations.ConfigurationsHandler
import com.instabug.commons.di.CommonsLocator
import com.instabug.commons.diagnostics.DiagnosticsPlugin
import com.instabug.crash.CrashDetector
import com.instabug.crash.configurations.CrashConfigurations
import com.instabug.crash.configurations.CrashDefaultConfigurations
import com.instabug.crash.configurations.CrashReproModesHandler
import com.instabug.crash.configurations.CrashRuntimeFactory
import com.instabug.crash.configurations.CrashRuntimeProvider
import com.instabug.crash.configurations.PreferenceCrashConfigurations
import com.instabug.crash.network.CrashNetworkState
import com.instabug.crash.network.CrashUploader
import com.instabug.crash.network.CrashUploaderImpl
import com.instabug.crash.settings.CrashSettings
import com.instabug.early_crash.EarlyCrashPlugin
import com.instabug.fatalhangs.FatalHangsPlugin
import com.instabug.library.Instabug
import com.instabug.library.SpansCacheDirectory
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.internal.sharedpreferences.PreferencesProperty
import com.instabug.library.util.threading.PoolProvider
import com.instabug.library.visualusersteps.ReproConfigurationsProvider
import com.instabug.terminations.TerminationsPlugin

internal object CrashServiceLocator {

    /**
     * Built once in this fixed order, and the same list instance is returned to every caller of
     * getDetectors.
     */
    private val detectorsLazy: List<PluginDelegate> by lazy {
        listOf(
            CrashDetector(),
            EarlyCrashPlugin(),
            AnrPlugin(),
            FatalHangsPlugin(),
            TerminationsPlugin(),
            BackgroundAnrPlugin(),
            DiagnosticsPlugin()
        )
    }

    /**
     * A single shared instance, so its in-memory SDK flag is seen by every caller of
     * getCrashConfigurations.
     */
    private val crashConfigurationsLazy: CrashConfigurations by lazy { PreferenceCrashConfigurations() }

    private val crashRuntimeProviderLazy: CrashRuntimeProvider by lazy { CrashRuntimeFactory() }

    /**
     * Built once and shared by all callers; when it handles a mode, it comes back to this locator
     * for the runtime provider.
     */
    private val reproRuntimeHandlerLazy by lazy { CrashReproModesHandler() }

    private fun getCrashSharedPreferences(): SharedPreferences? {
        // Without an application context there is no preferences file to open, so this returns
        // null.
        val applicationContext = Instabug.getApplicationContext() ?: return null
        return CoreServiceLocator.getInstabugSharedPreferences(applicationContext, "instabug_crash")
    }

    @JvmStatic
    fun createCrashNetworkWorker(): CrashUploader? {
        val applicationContext = Instabug.getApplicationContext() ?: return null
        return CrashUploaderImpl(
            PoolProvider.getNetworkingSingleThreadExecutorService("CRASH"),
            applicationContext,
            CrashNetworkState.getInstance(),
            CrashSettings.getInstance()
        )
    }

    @JvmStatic
    fun createConfigurationsHandler(): ConfigurationsHandler {
        return CrashDefaultConfigurations()
    }

    /**
     * keyValue.first is the preference key and keyValue.second is its default. The anonymous
     * subclass ties the property to the instabug_crash preferences file.
     */
    fun <T> createPreferencesProperty(keyValue: Pair<String, T>): PreferencesProperty<T> {
        return object : PreferencesProperty<T>(keyValue.first, keyValue.second) {
            override fun getPref(): SharedPreferences? = getCrashSharedPreferences()
        }
    }

    @JvmStatic
    fun getCrashConfigurations(): CrashConfigurations = crashConfigurationsLazy

    @JvmStatic
    fun getDetectorsListenersRegistry() = CommonsLocator.getDetectorsListenersRegistry()

    @JvmStatic
    fun getCrashRuntimeProvider(): CrashRuntimeProvider = crashRuntimeProviderLazy

    @JvmStatic
    fun getDetectors(): List<PluginDelegate> = detectorsLazy

    @JvmStatic
    fun getReproConfigurations(): ReproConfigurationsProvider = CommonsLocator.getConfigurationsProvider()

    @JvmStatic
    fun getReproScreenshotsCacheDir(): SpansCacheDirectory = CommonsLocator.getReproScreenshotsCacheDir()

    /**
     * This getter has no JvmStatic annotation, unlike most getters here, so Java callers must
     * reach it through INSTANCE.
     */
    fun getReproRuntimeHandler(): CrashReproModesHandler = reproRuntimeHandlerLazy
}
