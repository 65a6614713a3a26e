package com.instabug.commons.di

import com.instabug.commons.caching.CrashesCacheDir
import com.instabug.commons.logging.logVerbose
import com.instabug.crash.OnCrashSentCallback
import com.instabug.crash.di.CrashServiceLocator
import com.instabug.library.Instabug
import com.instabug.library.SpansCacheDirectory
import com.instabug.library.visualusersteps.ReproConfigurationsProvider
import java.io.File

internal object CommonsLocator {

    /**
     * Built on first use and shared afterwards, like the other lazy members.
     */
    @JvmStatic
    val threadingLimitsProvider: ThreadingLimitsProvider by lazy { ThreadingLimitsProvider() }

    @JvmStatic
    val crashesCacheDir: CrashesCacheDir by lazy { CrashesCacheDir(Instabug::getApplicationContext) }

    private val reproScreenshotsCacheDirLazy: SpansCacheDirectory by lazy {
        SpansCacheDirectory { spanId ->
            Instabug.getApplicationContext()?.let { File(it.filesDir, "instabug/repro-screenshots/$spanId") }
        }
    }

    private val detectorsListenersRegistryLazy by lazy { DetectorsListenersRegistry() }

    /**
     * Tells of a sent crash only while the crash metadata callback is enabled.
     */
    @JvmStatic
    fun getCrashMetadataCallback(): OnCrashSentCallback = OnCrashSentCallback { metadata ->
        if (CrashServiceLocator.getCrashConfigurations().isCrashMetaDataCallbackEnabled) {
            logVerbose("Crash sent: $metadata")
        }
    }

    @JvmStatic
    fun getDetectorsListenersRegistry(): DetectorsListenersRegistry = detectorsListenersRegistryLazy

    /**
     * The crash repro settings: the same object the repro modes are written to.
     */
    @JvmStatic
    fun getConfigurationsProvider(): ReproConfigurationsProvider = CrashServiceLocator.getCrashRuntimeProvider()

    @JvmStatic
    fun getReproScreenshotsCacheDir(): SpansCacheDirectory = reproScreenshotsCacheDirLazy

    class ThreadingLimitsProvider {
        /**
         * Fixed limits: at most 200 threads, each with at most 100 frames.
         */
        fun provideThreadsLimit(): Int = 200

        fun provideFramesLimit(): Int = 100
    }

    /**
     * The listeners of the crash detectors; no detector of this build has listeners.
     */
    class DetectorsListenersRegistry
}
