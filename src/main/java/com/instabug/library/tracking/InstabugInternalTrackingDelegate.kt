/*
 * Keeps a weak reference to the most recently resumed activity. A resume sets it, and a pause
 * clears it only when the pausing activity is that same one, so currentActivity is null between a
 * pause and the next resume.
 */
package com.instabug.library.tracking

import android.app.Activity
import android.os.Bundle
import com.instabug.library.internal.lifecycle.ActivityCallbacks
import java.lang.ref.WeakReference

/**
 * Follows the app's activities, once registered on the Application, and knows the resumed one.
 */
class InstabugInternalTrackingDelegate private constructor() : ActivityCallbacks {

    /**
     * Volatile so that lifecycle writes on the main thread are seen by other threads reading
     * currentActivity.
     */
    @Volatile
    private var resumed: WeakReference<Activity>? = null

    /**
     * Null once the activity has been garbage collected, since only a weak reference is held.
     */
    val currentActivity: Activity? get() = resumed?.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check keeps a newer activity in place if it resumed before an older one's
        // pause arrived.
        if (currentActivity === activity) resumed = null
    }

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private val shared by lazy { InstabugInternalTrackingDelegate() }

        @JvmStatic
        fun getInstance() = shared
    }
}
