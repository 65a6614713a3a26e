/*
 * Shares one system receiver per power broadcast among trace listeners: the first added listener
 * registers it with the context, removing the last one unregisters it, and each received intent
 * becomes a call on every current listener.
 */
package com.instabug.apm.util.powermanagement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A receiver of one power broadcast, registered while it has listeners.
 */
abstract class PowerStateBroadcast(private val context: Context, private val action: String) : BroadcastReceiver() {
    /**
     * Copy-on-write lets onReceive iterate while listeners are added or removed on other threads.
     */
    protected val listeners = CopyOnWriteArraySet<PowerStateListener>()

    @Synchronized
    fun addListener(listener: PowerStateListener) {
        if (listeners.isEmpty()) context.registerReceiver(this, IntentFilter(action))
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: PowerStateListener) {
        // Unregisters only when this call removed a listener and none remain, so removing an
        // unknown listener never unregisters.
        if (listeners.remove(listener) && listeners.isEmpty()) context.unregisterReceiver(this)
    }
}

/** Hands each new battery level, in percent, to the listeners as their limit. */
class BatteryLevelChangeBroadcast(context: Context) :
    PowerStateBroadcast(context, Intent.ACTION_BATTERY_CHANGED) {
    override fun onReceive(context: Context, intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Example: level 30 of scale 60 hands limit 50 to each listener; bad extras send nothing.
        if (level >= 0 && scale > 0) listeners.forEach { it.applyLimit(level * 100 / scale) }
    }
}

class PowerSaveModeBroadcast(context: Context) :
    PowerStateBroadcast(context, PowerManager.ACTION_POWER_SAVE_MODE_CHANGED) {
    override fun onReceive(context: Context, intent: Intent) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        listeners.forEach { it.markPowerSaveMode(powerManager.isPowerSaveMode) }
    }
}
