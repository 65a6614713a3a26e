package com.instabug.fatalhangs

import android.content.Context
import com.instabug.commons.PluginDelegate
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent

/**
 * The fatal-hangs detector's plugin; its feature is not part of this build.
 */
class FatalHangsPlugin : PluginDelegate {
    override fun onInit(context: Context) {}

    override fun onStart(context: Context) {}

    override fun onWake() {}

    override fun onSleep() {}

    override fun onCoreEvent(sdkCoreEvent: IBGSdkCoreEvent) {}

    override fun onRelease() {}
}
