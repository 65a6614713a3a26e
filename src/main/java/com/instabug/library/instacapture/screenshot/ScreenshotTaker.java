/*
 * Takes a screenshot of an activity as an Observable of Bitmap. From API 26 it delegates to
 * PixelCopyCapturer. Below that, it draws the decor view and then the other root views onto an
 * ARGB_8888 bitmap of the decor view's size. This runs on the main thread, with the ignored views
 * hidden while drawing.
 */
package com.instabug.library.instacapture.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import com.instabug.library.instacapture.screenshot.pixelcopy.PixelCopyCapturer;
import com.instabug.library.instacapture.screenshot.pixelcopy.RootViewsRenderer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Screenshot of an activity's windows: PixelCopy from API 26, else its views drawn on a bitmap.
 */
public final class ScreenshotTaker {

    private ScreenshotTaker() {
    }

    public static Observable<Bitmap> takeScreenshot(final Activity activity, final int[] ignoredViewsIds) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return (Observable<Bitmap>) PixelCopyCapturer.captureScreenshot(activity, ignoredViewsIds);
        }
        // fromCallable defers the drawing until subscription, and subscribeOn moves it to the main
        // thread, where the views may be touched.
        return Observable.fromCallable(() -> drawViews(activity, ignoredViewsIds))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private static Bitmap drawViews(Activity activity, int[] ignoredViewsIds) {
        View decorView = activity.getWindow().getDecorView();
        // The decor view must be laid out, because createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        // Saves each ignored view's visibility, in id order, so it can be put back after drawing.
        // An id with no view records VISIBLE and is left untouched.
        int[] visibilities = new int[ignoredViewsIds == null ? 0 : ignoredViewsIds.length];
        for (int i = 0; i < visibilities.length; i++) {
            View view = activity.findViewById(ignoredViewsIds[i]);
            visibilities[i] = view == null ? View.VISIBLE : view.getVisibility();
            if (view != null) view.setVisibility(View.GONE);
        }
        decorView.draw(new Canvas(bitmap));
        RootViewsRenderer.drawRootViews(activity, bitmap);
        // Each view is looked up again by id and restored to its saved visibility.
        for (int i = 0; i < visibilities.length; i++) {
            View view = activity.findViewById(ignoredViewsIds[i]);
            if (view != null) view.setVisibility(visibilities[i]);
        }
        return bitmap;
    }
}
