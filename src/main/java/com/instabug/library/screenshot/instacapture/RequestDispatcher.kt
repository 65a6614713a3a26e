/*
 * Takes a CaptureRequest through enqueue; implementations decide when it runs.
 */
package com.instabug.library.screenshot.instacapture

internal interface RequestDispatcher {
    fun enqueue(request: CaptureRequest)
}
