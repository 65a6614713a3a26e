/*
 * Adds up the time the input method is visible over one activity's window by listening to the
 * decor view's window insets. initialize attaches to an activity after clearing any previous one,
 * and duration may be read at any time.
 */
package com.instabug.library.sessionV3.ratingDialogDetection

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.annotation.RequiresApi

/**
 * Measures how long the keyboard is shown over an activity's window, in microseconds (API 30+).
 */
@RequiresApi(Build.VERSION_CODES.R)
class KeyboardDurationDetector {
    private var view: View? = null
    private var openedAtMicros: Long? = null
    private var closedDuration = 0L

    /**
     * Sums the closed intervals and the open one so far. For example, 2000 µs open then closed,
     * plus an interval reopened 1000 µs ago, gives 3000.
     */
    val duration: Long
        get() = closedDuration + (openedAtMicros?.let { nowMicros() - it } ?: 0L)

    fun initialize(activity: Activity) {
        reset()
        view = activity.window.decorView.apply {
            setOnApplyWindowInsetsListener { v, insets ->
                onImeVisibility(insets.isVisible(WindowInsets.Type.ime()))
                // Passes the insets on to the view's own handling, so the view still applies them
                // as it would without this listener.
                v.onApplyWindowInsets(insets)
            }
        }
    }

    private fun onImeVisibility(visible: Boolean) {
        val openedAt = openedAtMicros
        // Repeated reports of the same state are ignored, so each interval starts and ends only
        // once.
        if (visible && openedAt == null) {
            openedAtMicros = nowMicros()
        } else if (!visible && openedAt != null) {
            closedDuration += nowMicros() - openedAt
            openedAtMicros = null
        }
    }

    fun reset() {
        view?.setOnApplyWindowInsetsListener(null)
        view = null
        openedAtMicros = null
        closedDuration = 0L
    }

    /**
     * System.nanoTime is monotonic, so intervals do not jump with wall-clock changes.
     */
    private fun nowMicros() = System.nanoTime() / 1000
}
