/*
 * Produces, asynchronously, the screen rectangles to mask in a screenshot of an activity. The
 * factory wires the implementation to the views filter and rect mapper from the core service
 * locator unless others are passed in.
 */
package com.instabug.library.screenshot.instacapture

import android.app.Activity
import android.graphics.Rect
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import java.util.concurrent.Future

internal interface ViewHierarchyExtractor {

    fun extractMaskingRects(activity: Activity): Future<List<Rect>>

    companion object ExtractorFactory {

        fun create(
            viewsFilter: ViewsFilter = CoreServiceLocator.getComposedViewsFilter(),
            viewToRectMapper: ViewToRectMapper = CoreServiceLocator.getViewsToRectMapper(),
        ): ViewHierarchyExtractor {
            return ViewHierarchyExtractorImpl(viewsFilter, viewToRectMapper)
        }
    }
}
