package com.instabug.library.screenshot.instacapture

/**
 * View types masked automatically: 0 none, 1 text labels, 2 text inputs, 3 media.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class FilterType

internal interface FilterProvider {
    fun getFilters(): List<ViewsFilter>
    /**
     * Takes any number of FilterType values at once, including none.
     */
    fun updateFilters(@FilterType vararg types: Int)
}
