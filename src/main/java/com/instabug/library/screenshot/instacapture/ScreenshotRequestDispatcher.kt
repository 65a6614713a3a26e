/*
 * Runs each capture request's start() off the caller's thread, posted to PoolProvider's ordered IO
 * tasks under the key "screenshot".
 */
package com.instabug.library.screenshot.instacapture

import com.instabug.library.util.threading.PoolProvider

/**
 * Executes the [CaptureRequest] on an IO thread.
 */
internal object ScreenshotRequestDispatcher : RequestDispatcher {

    override fun enqueue(request: CaptureRequest) {
        PoolProvider.postOrderedIOTask("screenshot") {
            request.start()
        }
    }
}
