package com.instabug.apm.uitrace.util

import android.app.Activity
import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.apm.uitrace.model.UiTraceUpdateModel
import com.instabug.apm.util.device.DeviceStateProvider

object UiTraceUtils {
    @JvmStatic
    fun logStart(logger: InternalLogger, screenName: String) = logger.debug("Started UI trace for $screenName")

    /**
     * The end of a trace at [endTime], which must be on the clock of its microsecond start stamp,
     * since the duration is their difference.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun buildMetrics(activity: Activity, deviceStateProvider: DeviceStateProvider, endTime: Long) =
        UiTraceUpdateModel(endTime, endTime, activity.title?.toString().orEmpty(), isFinished = true)

    /**
     * The duration is logged in microseconds, the unit the cached trace keeps.
     */
    @JvmStatic
    fun logTrace(logger: InternalLogger, screenName: String, trace: UiTraceCacheModel) =
        logger.debug("Ended UI trace for $screenName after ${trace.duration} µs")
}

object UiTraceActivityUtils {
    /**
     * The simple class name, so activities with the same name in different packages share it; it
     * is empty for an anonymous class.
     */
    @JvmStatic
    fun getActivityName(activity: Activity): String = activity.javaClass.simpleName
}
