package com.instabug.library.sessionV3.ratingDialogDetection

import android.app.Activity

/**
 * Told of shown activities and of rating dialogs starting and ending, by their simple class names.
 */
interface SessionDetectionListener {
    fun onActivityShown(activity: Activity)
    /**
     * Start and end are matched by simple class name, which may be null.
     */
    fun onRatingDialogStarted(className: String?)
    fun onRatingDialogEnded(className: String?)
}
