package com.instabug.apm.uitrace.activitycallbacks

import android.app.Activity
import android.os.Bundle
import com.instabug.apm.model.EventTimeMetricCapture
import com.instabug.library.internal.lifecycle.ActivityCallbacks

/**
 * Hands the app's activity events to a UI trace handler with the time each happened; the
 * timestamp is on the monotonic clock that trace durations are measured on.
 */
internal class UiTraceLifecycleCallbacks(private val callbacks: UiTraceActivityCallbacks) : ActivityCallbacks {

    /**
     * One capture per event, so timeMetric and timestamp are the same instant; timestamp is its
     * microTime.
     */
    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) =
        EventTimeMetricCapture().let { callbacks.onActivityPreCreated(activity, savedInstanceState, it, it.microTime) }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        EventTimeMetricCapture().let { callbacks.onActivityCreated(activity, savedInstanceState, it, it.microTime) }

    override fun onActivityResumed(activity: Activity) =
        EventTimeMetricCapture().let { callbacks.onActivityResumed(activity, it, it.microTime) }

    /**
     * Paused hands on only the capture.
     */
    override fun onActivityPaused(activity: Activity) = callbacks.onActivityPaused(activity, EventTimeMetricCapture())

    /**
     * Destroy events are not passed on.
     */
    override fun onActivityDestroyed(activity: Activity) {}
}
