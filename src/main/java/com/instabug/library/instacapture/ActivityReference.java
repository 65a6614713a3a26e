/*
 * Holds an Activity through a weak reference so it can still be collected, and hands it out only
 * while it is neither finishing nor destroyed.
 */
package com.instabug.library.instacapture;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * A Wrapper for Activity Reference
 */
public final class ActivityReference {

    private WeakReference activityRef;

    public ActivityReference(Activity activity) {
        setActivity(activity);
    }

    @Nullable
    public Activity getActivity() {
        if (activityRef == null) {
            return null;
        }

        Activity activity = (Activity) activityRef.get();
        // Returns null when the activity was collected, is finishing or is destroyed, so callers
        // must handle null.
        return isActivityAlive(activity) ? activity : null;
    }

    private boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (activity.isFinishing()) {
            return false;
        }

        return activity.isDestroyed() == false;
    }

    public void setActivity(Activity activity) {
        // Replaces the previous reference; passing null makes getActivity return null.
        this.activityRef = new WeakReference(activity);
    }

}
