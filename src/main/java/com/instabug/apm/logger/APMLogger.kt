package com.instabug.apm.logger

import com.instabug.library.util.InstabugSDKLogger

object APMLogger {
    private const val TAG = "IBG-APM"

    /** Messages about the SDK's own state, not the app's use of it. */
    @JvmStatic
    fun logSDKProtected(message: String) = InstabugSDKLogger.v(TAG, message)
}
