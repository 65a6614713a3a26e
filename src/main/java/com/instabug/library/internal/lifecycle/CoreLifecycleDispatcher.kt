package com.instabug.library.internal.lifecycle

import android.app.Activity
import android.content.ComponentCallbacks2
import android.os.Bundle
import com.instabug.library.sessionV3.ratingDialogDetection.SessionDetectionListener

/**
 * Tells foreground from background for the whole app: the first activity started brings the app
 * to the foreground, the last one stopped (or the UI being hidden) sends it to the background.
 * Each activity's start, showing and stop are also told to the session detection listener.
 */
internal class CoreLifecycleDispatcher(
    private val onForeground: () -> Unit,
    private val onBackground: () -> Unit,
    private val sessionDetectionListener: SessionDetectionListener
) : ActivityCallbacks, ComponentTrimCallbacks {

    private var startedActivities = 0
    private var inForeground = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (!inForeground) {
            inForeground = true
            onForeground()
        }
        sessionDetectionListener.onRatingDialogStarted(activity.javaClass.simpleName)
    }

    override fun onActivityResumed(activity: Activity) = sessionDetectionListener.onActivityShown(activity)

    override fun onActivityStopped(activity: Activity) {
        sessionDetectionListener.onRatingDialogEnded(activity.javaClass.simpleName)
        // A stop with no counted start, such as one for an activity started before this dispatcher
        // was registered, leaves the count at 0 instead of going negative.
        startedActivities = (startedActivities - 1).coerceAtLeast(0)
        // A configuration change stops the activity and then starts a new instance, so it must not
        // send the app to the background.
        if (startedActivities == 0 && !activity.isChangingConfigurations) toBackground()
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onTrimMemory(level: Int) {
        // The UI may be hidden while the activity count is still above 0.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) toBackground()
    }

    /**
     * onBackground runs only when foreground turns to background, so a last stop followed by
     * UI_HIDDEN reports it once.
     */
    private fun toBackground() {
        if (inForeground) {
            inForeground = false
            onBackground()
        }
    }
}
