/*
 * Checks screenshot capture on a Robolectric activity with native graphics. Through
 * ScreenshotRequestDispatcher, a device that reports low memory makes the capture fail with
 * LowMemoryException and shows an error toast. Through PixelCopyCapturer, views whose ids are
 * passed are left out of the image and made visible again afterwards, also when the copy fails.
 * The content is a white vertical LinearLayout, so a hidden red view shows up as white.
 */
package com.instabug.library.screenshot.instacapture

import android.app.Activity
import android.app.ActivityManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.instabug.library.R
import com.instabug.library.awaitCondition
import com.instabug.library.instacapture.screenshot.pixelcopy.PixelCopyCapturer
import com.instabug.library.internal.utils.memory.LowMemoryException
import com.instabug.library.screenshot.ScreenshotCaptor
import com.instabug.library.util.threading.PoolProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenshotCaptureTest {
    /**
     * Built when the test instance is created, so each test gets a new activity and content view.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        activity.setContentView(this)
    }

    /**
     * Queues one capture request, then idles the main looper every 10 ms until a callback sets the
     * result or 10 seconds pass. Looper work runs only when idled by hand here. If no callback
     * arrives in time, the !! below fails; a failure callback is rethrown by getOrThrow.
     */
    private fun capture(): Bitmap {
        // Runs pending layout so the views have sizes before the capture.
        shadowOf(Looper.getMainLooper()).idle()
        var result: Result<Bitmap>? = null
        val listener = object : ScreenshotCaptor.CapturingCallback {
            override fun onCapturingSuccess(bitmap: Bitmap) { result = Result.success(bitmap) }
            override fun onCapturingFailure(throwable: Throwable) { result = Result.failure(throwable) }
        }
        ScreenshotRequestDispatcher.enqueue(CaptureRequest.create(CaptureArgs(0, activity, listener)))
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The low-memory test catches this rethrow with runCatching.
        return result!!.getOrThrow()
    }

    private fun Bitmap.colorAt(view: View): Int =
        ViewToRectMapperImpl.toRect(view).let { getPixel(it.centerX(), it.centerY()) }

    @Test
    fun `on low memory the capture fails and the user is told`() {
        val memoryInfo = ActivityManager.MemoryInfo().apply { lowMemory = true }
        // The shadowed ActivityManager now reports low memory, which the capture checks.
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setMemoryInfo(memoryInfo)

        assertTrue(runCatching { capture() }.exceptionOrNull() is LowMemoryException)
        // The toast appears asynchronously, hence the wait before reading it.
        awaitCondition { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.instabug_str_capturing_screenshot_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `PixelCopy leaves the ignored views out and shows them again`() {
        // A 200 by 100 red view with id 42, the id passed as ignored below.
        val ignored = FrameLayout(activity).apply { id = 42; setBackgroundColor(Color.RED) }.also { content.addView(it, 200, 100) }
        shadowOf(Looper.getMainLooper()).idle()

        val capture = PoolProvider.submitIOTask {
            // blockingFirst blocks until the capture is done, so it runs on an IO task while the
            // test thread waits with awaitCondition.
            PixelCopyCapturer.captureScreenshot(activity, intArrayOf(42)).blockingFirst() as Bitmap
        }

        // Waits for both a finished capture and the ignored view being visible again.
        awaitCondition { capture.isDone && ignored.visibility == View.VISIBLE }
        // White at the red view's centre shows that the view was hidden during the copy.
        assertEquals(Color.WHITE, capture.get().colorAt(ignored))

        // A window not laid out yet makes the copy request throw; the ignored view is shown again.
        val notShown = Robolectric.buildActivity(Activity::class.java).create().get()
        val hidden = FrameLayout(notShown).apply { id = 43 }.also(notShown::setContentView)
        val failed = PoolProvider.submitIOTask {
            // runCatching keeps the failure as a value for the assertion below instead of letting
            // it escape the task.
            runCatching { PixelCopyCapturer.captureScreenshot(notShown, intArrayOf(43)).blockingFirst() }
        }
        awaitCondition { failed.isDone && hidden.visibility == View.VISIBLE }
        assertTrue(failed.get().isFailure)
    }
}
