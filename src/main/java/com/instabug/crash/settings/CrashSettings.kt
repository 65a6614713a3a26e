package com.instabug.crash.settings

import com.instabug.crash.di.CrashServiceLocator
import com.instabug.library.util.TimeUtils

/**
 * Request times and the rate limit of crash uploads, kept in the crash preferences.
 */
class CrashSettings private constructor() {

    /**
     * Times are in milliseconds and kept in the crash preferences; 0 means not set.
     */
    private var requestStartedAt: Long by CrashServiceLocator.createPreferencesProperty("last_crash_request_started_at" to 0L)
    private var requestCompletedAt: Long by CrashServiceLocator.createPreferencesProperty("last_crash_request_completed_at" to 0L)
    private var limitedUntilTime: Long by CrashServiceLocator.createPreferencesProperty("crash_limited_until" to 0L)

    fun isRateLimited(): Boolean = TimeUtils.currentTimeMillis() < limitedUntilTime

    fun setLastRequestStartedAt(time: Long) {
        requestStartedAt = time
    }

    fun saveLastRequestCompletedAt(time: Long) {
        requestCompletedAt = time
    }

    /**
     * The period in seconds is counted from the start of the limited request.
     */
    fun setLimitedUntil(periodSeconds: Long) {
        // With no recorded start, the period counts from now. A 60-second period from a start of
        // 1,000,000 ms ends at 1,060,000 ms.
        val start = requestStartedAt.takeIf { it != 0L } ?: TimeUtils.currentTimeMillis()
        limitedUntilTime = start + periodSeconds * 1000
    }

    companion object {
        private val sharedInstance by lazy { CrashSettings() }

        @JvmStatic
        fun getInstance(): CrashSettings = sharedInstance
    }
}
