/*
 * Takes one screenshot by mirroring the screen into a virtual display backed by an ImageReader,
 * using a MediaProjection set beforehand on the shared instance. setMediaProjection must be called
 * before capture, or capture reports failure at once. Each capture creates its own reader and
 * display and turns the first frame into a bitmap. It reports the result to the callback on the
 * PixelCopyHelper handler and then releases both.
 */
package com.instabug.library.screenshot;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;

import com.instabug.library.instacapture.screenshot.pixelcopy.PixelCopyHelper;

import java.nio.ByteBuffer;

/**
 * Captures the screen through the media projection the user granted.
 */
public class ScreenshotCapturer {

    private static ScreenshotCapturer instance;
    private MediaProjection mediaProjection;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ScreenshotCapturer getInstance() {
        if (instance == null) {
            instance = new ScreenshotCapturer();
        }
        return instance;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public void capture(final ScreenshotCaptor.CapturingCallback callback) {
        // Read into a local once, so a later setMediaProjection does not change the projection in
        // the middle of a capture.
        MediaProjection projection = mediaProjection;
        if (projection == null) {
            callback.onCapturingFailure(new IllegalStateException("No media projection to capture with"));
            return;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // RGBA_8888 with room for a single image, sized to the whole display in pixels as the
        // system metrics report it.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        final VirtualDisplay display = projection.createVirtualDisplay("screenshot", width, height,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(),
                null, PixelCopyHelper.getHandler());
        reader.setOnImageAvailableListener(imageReader -> {
            // Unregistered at once so that only the first frame becomes a screenshot.
            imageReader.setOnImageAvailableListener(null, null);
            try (Image image = imageReader.acquireLatestImage()) {
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                // Rows may be padded, so the bitmap takes the padded width to match the buffer.
                // For example, a 4352-byte row stride at 4 bytes per pixel gives 1088 pixels, and
                // the crop below trims this back to a 1080-pixel display width.
                int rowWidth = plane.getRowStride() / plane.getPixelStride();
                Bitmap bitmap = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                callback.onCapturingSuccess(Bitmap.createBitmap(bitmap, 0, 0, width, height));
            } catch (Exception e) {
                callback.onCapturingFailure(e);
            } finally {
                // Runs on success and failure alike, so every capture frees its display and
                // reader. A null image reaches the catch as an exception before this runs.
                display.release();
                reader.close();
            }
        }, PixelCopyHelper.getHandler());
    }
}
