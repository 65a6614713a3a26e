package com.instabug.commons

import android.content.Context
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent

/**
 * A plugin driven by the SDK start: onInit, then onStart, then onWake / onSleep as the app comes to
 * the foreground or goes to the background; onCoreEvent for every core event; onRelease last.
 * Each call does nothing unless the plugin overrides it.
 */
interface PluginDelegate {
    /** First call, before the features are read. */
    fun onInit(context: Context) {}

    /** The settings are available. */
    fun onStart(context: Context) {}

    /** The app came to the foreground (a session started). */
    fun onWake() {}

    /** The app went to the background (the session ended). */
    fun onSleep() {}

    fun onCoreEvent(sdkCoreEvent: IBGSdkCoreEvent) {}

    fun onRelease() {}
}
