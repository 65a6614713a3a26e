package com.instabug.library.model.v3Session

import com.instabug.library.sessionV3.ratingDialogDetection.RatingDialogSessionData

/**
 * What happens to a V3 session: it starts (by hand or automatically), stops, or records a rating
 * dialog.
 */
sealed class SessionEvent {
    /**
     * isManual defaults to false, so Start() is an automatic start.
     */
    class Start(val isManual: Boolean = false) : SessionEvent()
    class Stop : SessionEvent()
    class RatingDialogDetected(val data: RatingDialogSessionData) : SessionEvent()
}
