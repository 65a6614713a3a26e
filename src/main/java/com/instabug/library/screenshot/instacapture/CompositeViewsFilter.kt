/*
 * Merges several views filters: a view is private when any of them says so, duplicate filters are
 * dropped, and an empty set marks nothing private.
 */
package com.instabug.library.screenshot.instacapture

import android.view.View

internal class CompositeViewsFilter(filters: Collection<ViewsFilter>) : ViewsFilter {

    private val filters: Set<ViewsFilter> = filters.toSet()

    override fun isPrivateView(view: View?): Boolean {
        return filters.any { it.isPrivateView(view) }
    }
}
