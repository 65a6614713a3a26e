/*
 * Marks a view private when it is in the settings' private views list, which is read again on
 * every call. A match needs both the same id and the very same instance, and an empty list answers
 * false at once.
 */
package com.instabug.library.screenshot.instacapture

import android.view.View
import com.instabug.library.settings.SettingsManager

internal object PrivateViewsFilter : ViewsFilter {
    override fun isPrivateView(view: View?): Boolean {
        val privateViews = SettingsManager.getInstance().getPrivateViews()
        if (privateViews.isEmpty()) {
            return false
        }
        return privateViews.any { privateView ->
            val viewIdEquals = view?.id == privateView?.id
            val referenceEquals = view === privateView
            viewIdEquals && referenceEquals
        }
    }
}
