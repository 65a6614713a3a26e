/*
 * Gives empty default bodies for the stop, save-state, pause and start callbacks, so implementers
 * only write create, resume and destroy.
 */
package com.instabug.library.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStarted(activity: Activity) {}
}
