/*
 * Walks each root view of an activity depth-first, collecting the on-screen rect of every view the
 * filter marks private, then shifts all rects left by the display's left cutout.
 */
package com.instabug.library.screenshot.instacapture

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.instabug.library.instacapture.screenshot.FieldHelper
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.util.ScreenUtility
import com.instabug.library.util.threading.PoolProvider
import java.util.concurrent.Future

internal class ViewHierarchyExtractorImpl(
    private val viewsFilter: ViewsFilter,
    private val mapper: ViewToRectMapper
) : ViewHierarchyExtractor {

    override fun extractMaskingRects(activity: Activity): Future<List<Rect>> {
        // Returns at once so capture can start while the walk runs. ScreenshotCaptureRequest
        // blocks on get() only after a bitmap arrives.
        return PoolProvider.submitIOTask { collectRects(activity) }
    }

    private fun collectRects(activity: Activity): List<Rect> {
        val rootViews = FieldHelper.getRootViews(activity, CoreServiceLocator.getIgnoredViewsIds())
        val result = mutableListOf<Rect>()

        rootViews.forEach { root ->
            collectViewRects(root.view, result)
        }

        result.forEach { rect ->
            applyCutoutOffset(activity, rect)
        }

        return result
    }

    private fun collectViewRects(view: View, list: MutableList<Rect>) {
        val isPrivate = viewsFilter.isPrivateView(view)

        // A private view yields one rect for its whole area and its children are not visited. A
        // non-private view that is not a ViewGroup adds nothing.
        if (isPrivate) {
            list.add(mapper.toRect(view))
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                collectViewRects(child, list)
            }
        }
    }

    private fun applyCutoutOffset(activity: Activity, rect: Rect) {
        val cutoutWidth = ScreenUtility.getLeftCutoutIfApplicable(activity)
        // Example: a cutout width of 80 turns left 100 and right 300 into 20 and 220, keeping the
        // width at 200, while top and bottom stay untouched.
        rect.left -= cutoutWidth
        rect.right -= cutoutWidth
    }
}
