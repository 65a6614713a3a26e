/*
 * Turns a repro mode number, found in a map of runtime modes, into two switches on the crash
 * runtime provider: one for repro steps and one for their screenshots.
 */
package com.instabug.crash.configurations

import com.instabug.crash.di.CrashServiceLocator
import com.instabug.library.visualusersteps.ReproRuntimeConfigurationsHandler

internal class CrashReproModesHandler : ReproRuntimeConfigurationsHandler {

    override fun handle(modesMap: Map<Int, Any?>) {
        // If the crash key is absent or maps to null, nothing changes and both switches keep their
        // previous values.
        modesMap[CrashRuntimeFactory.CRASH_REPRO_KEY]?.let {
            handle(modeNumber = it as Int)
        }
    }

    // A mode above 0 enables repro steps, above 1 also enables their screenshots
    private fun handle(modeNumber: Int) {
        CrashServiceLocator
            .getCrashRuntimeProvider()
            .apply {
                setReproStepsEnabledSDK(
                    reproStepsEnabled = modeNumber > 0
                )
                setReproScreenShotsEnabledSDK(
                    reproScreenShotEnabled = modeNumber > 1
                )
            }
    }
}
