package com.instabug.apm.uitrace.activitycallbacks

import android.app.Activity
import android.os.Bundle
import com.instabug.apm.model.EventTimeMetricCapture

/**
 * Activity events with the time they happened; a UI trace handler overrides those it uses.
 */
interface UiTraceActivityCallbacks {
    /**
     * Callbacks do nothing by default; only startTracking and stopTracking must be implemented.
     */
    fun onActivityPreCreated(activity: Activity, bundle: Bundle?, timeMetric: EventTimeMetricCapture, timestamp: Long) {}
    fun onActivityCreated(activity: Activity, bundle: Bundle?, timeMetric: EventTimeMetricCapture, timestamp: Long) {}
    fun onActivityResumed(activity: Activity, timeMetric: EventTimeMetricCapture, timestamp: Long) {}
    /**
     * Takes no timestamp; a handler reads the time from timeMetric.
     */
    fun onActivityPaused(activity: Activity, timeMetric: EventTimeMetricCapture) {}
    fun startTracking()
    fun stopTracking()
}
