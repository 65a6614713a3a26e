/*
 * Holds the current list of views filters, replaced as a whole by each updateFilters call and
 * returned as is by getFilters.
 */
package com.instabug.library.screenshot.instacapture

internal object FilterTypesProvider : FilterProvider {
    private var filterList: List<ViewsFilter> = emptyList()

    override fun getFilters(): List<ViewsFilter> = filterList

    override fun updateFilters(@FilterType vararg types: Int) {
        // Duplicates are dropped first, and if every type is 0 or none is passed the list becomes
        // empty. Example: (0, 1, 1) gives {0, 1}; 0 maps to null and is skipped, 1 maps to id 3,
        // and a null from create is skipped too.
        filterList = types.toSet()
            .takeUnless { it.allZero() }
            ?.mapNotNull { toFilterId(it) }
            ?.mapNotNull(ViewsFilter.Companion::create)
            .orEmpty()
    }

    // Maps a filter type to the id of the views filter that handles it
    private fun toFilterId(@FilterType type: Int) = when (type) {
        1 -> 3
        2 -> 4
        3 -> 5
        else -> null
    }

    private fun Collection<Int>.allZero(): Boolean = all { it == 0 }
}
