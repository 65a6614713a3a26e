package com.instabug.library.instacapture.screenshot.pixelcopy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.instabug.library.instacapture.screenshot.FieldHelper;
import com.instabug.library.instacapture.screenshot.RootViewInfo;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.util.threading.PoolProvider;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Paints dialog and bottom-sheet windows over a bitmap that already holds the activity's own
 * window.
 */
public abstract class RootViewsRenderer {

    /**
     * Draw Dialogs and Dialog Notes windows on top of the decor view view.
     */
    public static void drawRootViews(final Activity activity, Bitmap bitmap) {

        if (activity == null) return;

        List<RootViewInfo> rootViewsInfos = FieldHelper.getRootViews(activity, null);

        if (rootViewsInfos == null || rootViewsInfos.isEmpty()) return;

        // An exception from any window stops the loop. The bitmap keeps whatever was drawn before
        // it.
        try {
            Canvas rootViewCanvas = new Canvas(bitmap);

            // need to iterate over the views in reversed order to draw them in the right order
            for (int i = rootViewsInfos.size() - 1; i >= 0; i--) {
                // Only entries after the TYPE_BASE_APPLICATION entry are visited. Anything before
                // it in the list is never drawn.
                RootViewInfo rootViewInfo = rootViewsInfos.get(i);
                if (rootViewInfo.getLayoutParams().type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                    // if we reached here, it means we came across the activity decor view, so we don't draw it again and break
                    break;
                }

                if (rootViewInfo.isDialog() || rootViewInfo.isComposeBottomSheet()) {
                    dimBackground(rootViewCanvas, rootViewInfo);

                    drawWindowContent(rootViewCanvas, rootViewInfo);
                }
            }

        } catch (Exception e) {
            InstabugSDKLogger.e("IBG-Core", "Something went wrong while getting root views", e);
        }

    }

    private static void drawWindowContent(Canvas rootViewCanvas, RootViewInfo rootViewInfo) throws InterruptedException, ExecutionException {

        View view = rootViewInfo.getView();
        // Zero-sized views are skipped before the canvas is saved, so there is nothing to restore.
        if (view.getWidth() == 0 || view.getHeight() == 0)
            return;

        // save/restore keeps this window's offset from carrying over into the next window drawn on
        // the same canvas. The draw itself runs on the main thread, and this thread blocks until
        // it finishes.
        rootViewCanvas.save();
        rootViewCanvas.translate(rootViewInfo.getRect().left, rootViewInfo.getRect().top);

        // TODO handle timeout
        PoolProvider.submitMainThreadTask(() -> drawViewTo(rootViewInfo, rootViewCanvas)).get();

        rootViewCanvas.restore();

    }

    /**
     * Will dim the background that is behind the dialog note. Very similar to what happens when a dialog note is
     * shown on the screen.
     */
    public static void dimBackground(Canvas canvas, RootViewInfo rootViewInfo) {
        float dimAmount = rootViewInfo.getLayoutParams().dimAmount;
        // Only amounts below 1.0 are drawn, and the fill covers the whole canvas, not just the
        // window rect. For example, 0.6 gives black at alpha 153 (0.6 × 255).
        if (dimAmount < 1.0f) {
            // draw a semi-transparent black rect on the background
            float dimAlpha = dimAmount * 255f;
            canvas.drawColor(Color.argb((int) dimAlpha, 0, 0, 0));
        }
    }

    /**
     * The return value is unused. It only gives the submitted task a result to wait on.
     */
    private static Object drawViewTo(RootViewInfo rootViewInfo, Canvas canvas) {
        View view = rootViewInfo.getView();
        view.draw(canvas);

        return null;
    }
}
