/*
 * Reads the session tracking and rating dialog detection switches from InstabugCore on every call;
 * no value is cached here.
 */
package com.instabug.library.sessionV3.configurations

import com.instabug.library.core.InstabugCore

/**
 * Session settings from the backend's features response.
 */
internal object SessionConfigurations {
    fun isSessionTrackingEnabled(): Boolean = InstabugCore.isV3SessionEnabled()
}

internal object RatingDialogDetectionConfigs {
    val isEnabled: Boolean
        get() = InstabugCore.isFeatureAvailable("RATING_DIALOG_DETECTION")
}
