/*
 * Maps a view to a Rect through toRect.
 */
package com.instabug.library.screenshot.instacapture

import android.graphics.Rect
import android.view.View

internal interface ViewToRectMapper {
    fun toRect(view: View): Rect
}
