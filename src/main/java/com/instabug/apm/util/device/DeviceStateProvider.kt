/*
 * Reads battery level, power-save mode and screen orientation straight from an activity's context
 * on each call, keeping no state between calls.
 */
package com.instabug.apm.util.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.BatteryManager
import android.os.PowerManager

/** The device state an activity's UI trace records. */
class DeviceStateProvider {

    /** Battery level in percent, -1 when unknown. */
    fun getBatteryLevel(activity: Activity): Int {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing, or null when none was sent.
        val battery = activity.applicationContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // Example: level 45 of scale 50 gives 45 * 100 / 50 = 90; a missing extra or a zero scale
        // gives -1.
        return if (level >= 0 && scale > 0) level * 100 / scale else -1
    }

    fun isPowerSaveMode(activity: Activity): Boolean =
        (activity.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isPowerSaveMode ?: false

    fun getScreenOrientation(activity: Activity): String? = when (activity.resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> "portrait"
        Configuration.ORIENTATION_LANDSCAPE -> "landscape"
        else -> null
    }
}
