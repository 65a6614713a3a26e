/*
 * Defines a capture request as an activity reference, a callback and a start trigger. The factory
 * wraps the activity in an ActivityReference, builds a hierarchy extractor with its default
 * dependencies and picks a strategy from the type, then hands all of them to
 * ScreenshotCaptureRequest. Nothing runs until start() is called.
 */
package com.instabug.library.screenshot.instacapture

import com.instabug.library.instacapture.ActivityReference
import com.instabug.library.screenshot.ScreenshotCaptor

internal interface CaptureRequest {
    val activity: ActivityReference
    val listener: ScreenshotCaptor.CapturingCallback

    /**
     * Starts the capture request.
     */
    fun start()

    companion object CaptureRequestFactory {
        /**
         * Creates a new instance of [CaptureRequest].
         */
        fun create(
            args: CaptureArgs
        ): CaptureRequest {

            val extractor = ViewHierarchyExtractor.create()
            // The request reaches the activity only through this reference, and start() fails when
            // getActivity() returns null.
            val activityReference = ActivityReference(args.activity)
            val strategy = CaptureStrategy.create(args.strategyType)

            return ScreenshotCaptureRequest(
                listener = args.listener,
                activity = activityReference,
                capturingStrategy = strategy,
                hierarchyExtractor = extractor
            )
        }
    }
}
