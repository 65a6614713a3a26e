package com.instabug.apm.logger.internal

import com.instabug.library.util.InstabugSDKLogger

/**
 * APM's own log, written through the SDK logger under the APM tag.
 */
class InternalLogger {
    /**
     * Levels: log is info, debug is debug, error is error.
     */
    fun log(message: String) = InstabugSDKLogger.i(TAG, message)

    fun debug(message: String) = InstabugSDKLogger.d(TAG, message)

    fun error(message: String) = InstabugSDKLogger.e(TAG, message)

    fun error(message: String, throwable: Throwable) = InstabugSDKLogger.e(TAG, message, throwable)

    /**
     * Same as error(message, throwable).
     */
    fun logSdkError(message: String, throwable: Throwable) = error(message, throwable)

    private companion object {
        const val TAG = "IBG-APM"
    }
}
