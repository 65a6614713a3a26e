/*
 * The crash repro provider, restating the two SDK setters of ReproConfigurationsProvider as
 * overrides.
 */
package com.instabug.crash.configurations

import com.instabug.library.visualusersteps.ReproConfigurationsProvider

internal interface CrashRuntimeProvider : ReproConfigurationsProvider {
    override fun setReproStepsEnabledSDK(reproStepsEnabled: Boolean)

    override fun setReproScreenShotsEnabledSDK(reproScreenShotEnabled: Boolean)
}
