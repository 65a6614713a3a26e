/*
 * Each enabled check is a backend part, taken from the core's feature availability, and-ed with an
 * in-memory SDK flag. That flag starts true and changes only through its setter. Screenshots
 * depend on steps: their base check needs both features to be available. handle forwards repro
 * modes to the locator's runtime handler.
 */
package com.instabug.crash.configurations

import com.instabug.crash.di.CrashServiceLocator
import com.instabug.library.core.InstabugCore

/**
 * The crash product's repro settings: what the backend allows (base), and what the repro modes set
 * at run time (SDK), held in memory.
 */
internal class CrashRuntimeFactory : CrashRuntimeProvider {
    /**
     * Volatile so that a flag set on one thread is seen at once by readers on other threads.
     */
    @Volatile
    private var reproStepsEnabledSDK = true

    @Volatile
    private var reproScreenshotsEnabledSDK = true

    override fun getReproProxyAuthId(): Int = CRASH_REPRO_KEY

    override fun isReproStepsEnabledBase(): Boolean = InstabugCore.isFeatureAvailable(REPRO_STEPS)

    override fun isReproStepsEnabledSDK(): Boolean = reproStepsEnabledSDK

    override fun setReproStepsEnabledSDK(reproStepsEnabled: Boolean) {
        reproStepsEnabledSDK = reproStepsEnabled
    }

    override fun isReproStepsEnabled(): Boolean = isReproStepsEnabledBase() && reproStepsEnabledSDK

    /**
     * For example, with REPRO_STEPS unavailable, screenshots stay off even if REPRO_SCREENSHOTS is
     * available and the SDK flag is true.
     */
    override fun isReproScreenshotsEnabledBase(): Boolean = isReproStepsEnabledBase() && isReproScreenshotsAvailable()

    override fun isReproScreenShotsEnabledSDK(): Boolean = reproScreenshotsEnabledSDK

    override fun setReproScreenShotsEnabledSDK(reproScreenShotEnabled: Boolean) {
        reproScreenshotsEnabledSDK = reproScreenShotEnabled
    }

    override fun isReproScreenshotsEnabled(): Boolean = isReproScreenshotsEnabledBase() && reproScreenshotsEnabledSDK

    override fun isReproScreenshotsAvailable(): Boolean = InstabugCore.isFeatureAvailable(REPRO_SCREENSHOTS)

    override fun handle(modesMap: Map<Int, Any?>) = CrashServiceLocator.getReproRuntimeHandler().handle(modesMap)

    companion object {
        // The crash product's key in the repro modes map.
        const val CRASH_REPRO_KEY = 6
        private const val REPRO_STEPS = "REPRO_STEPS"
        private const val REPRO_SCREENSHOTS = "REPRO_SCREENSHOTS"
    }
}
