package com.instabug.library.sessionV3.ratingDialogDetection

/**
 * One rating dialog: when it was shown and how long, and how long the keyboard was open, all in
 * microseconds.
 */
data class RatingDialogSessionData(
    val timestamp: Long,
    val duration: Long,
    val keyboardOpenedDuration: Long
)
