package com.instabug.apm.util.powermanagement

/** Told the battery level and power-save mode while a trace runs. */
interface PowerManagementCallback {
    /**
     * Given the battery level in percent, from 0 to 100.
     */
    fun applyLimit(limit: Int)
    fun markPowerSaveMode(enabled: Boolean)
}

/** A listener of the power broadcasts is a power-management callback. */
typealias PowerStateListener = PowerManagementCallback
