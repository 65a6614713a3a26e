package com.instabug.library.screenshot.instacapture

import com.instabug.library.internal.servicelocator.CoreServiceLocator

/** The private views filter and the auto-masked view types, asked per screenshot. */
internal fun CoreServiceLocator.getComposedViewsFilter(): ViewsFilter =
    CompositeViewsFilter(listOf(PrivateViewsFilter) + FilterTypesProvider.getFilters())

/**
 * Returns the one shared ViewToRectMapperImpl object on every call, not a new mapper.
 */
internal fun CoreServiceLocator.getViewsToRectMapper(): ViewToRectMapper = ViewToRectMapperImpl

/** Ids of views left out of screenshots; the app sets none. */
internal fun CoreServiceLocator.getIgnoredViewsIds(): IntArray? = null
