package com.instabug.library.screenshot.instacapture

import android.view.SurfaceView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

/**
 * Tells whether a view is private, so it is masked in screenshots.
 */
internal fun interface ViewsFilter {
    /**
     * A null view matches none of the created filters, since is-checks fail on null.
     */
    fun isPrivateView(view: View?): Boolean

    companion object {
        /**
         * Filter ids 3 to 5: text labels, text inputs, and media (images, web and surface views).
         */
        fun create(id: Int): ViewsFilter? = when (id) {
            // EditText extends TextView, so it is excluded here to keep labels and inputs in
            // separate filters.
            3 -> ViewsFilter { it is TextView && it !is EditText }
            4 -> ViewsFilter { it is EditText }
            5 -> ViewsFilter { it is ImageView || it is WebView || it is SurfaceView }
            else -> null
        }

    }
}
