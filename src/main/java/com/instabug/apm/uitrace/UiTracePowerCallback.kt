package com.instabug.apm.uitrace

import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.apm.util.powermanagement.PowerManagementCallback
import kotlin.math.min

/**
 * PowerManagementCallback for UI traces.
 * Applies power-management limits and power save mode to a UI trace cache model.
 */
class UiTracePowerCallback(
    private val model: UiTraceCacheModel
) : PowerManagementCallback {

    /**
     * -1 means no limit is set yet. Otherwise the tighter limit wins: with 50 stored, a new 30
     * gives 30 and a new 80 keeps 50.
     */
    override fun applyLimit(limit: Int) {
        model.setLimit(
            if (model.getLimit() != -1) {
                min(limit, model.getLimit())
            } else {
                limit
            }
        )
    }

    override fun markPowerSaveMode(enabled: Boolean) {
        // Power save mode is only ever switched on here. A later false never clears an earlier
        // true.
        if (enabled) {
            model.powerSaveMode = true
        }
    }
}
