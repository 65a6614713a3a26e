package com.instabug.library.screenshot.instacapture

import android.graphics.Rect
import android.view.View

internal object ViewToRectMapperImpl : ViewToRectMapper {
    /**
     * Returns the view's rect in screen coordinates.
     */
    override fun toRect(view: View): Rect = view.getVisibleRect()

    private fun View.getVisibleRect(): Rect {
        val rect = initialRect()

        val location = IntArray(2)
        // Fills location with the view's on-screen x at index 0 and y at index 1.
        getLocationOnScreen(location)

        rect.apply {
            top += location[1]
            // bottom and right are recomputed from the view size after top and left are offset.
            // For example, a top of 0 at screen y=200 with height 50 gives 200..250.
            bottom = top + this@getVisibleRect.height
            left += location[0]
            right = left + this@getVisibleRect.width
        }

        return rect
    }

    // Uses the global visible rect only when the view reports it as not visible, otherwise starts from an empty rect
    private fun View.initialRect(): Rect {
        // A hidden or detached view starts from an empty rect.
        if (visibility != View.VISIBLE || rootView.parent == null) return Rect()

        return Rect().takeUnless { getGlobalVisibleRect(it) } ?: Rect()
    }
}
