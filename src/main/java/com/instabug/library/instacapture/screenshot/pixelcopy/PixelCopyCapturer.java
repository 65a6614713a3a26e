package com.instabug.library.instacapture.screenshot.pixelcopy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Pair;
import android.view.PixelCopy;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.instabug.library.diagnostics.IBGDiagnostics;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.util.threading.PoolProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Pixel Copy Screenshot capturer
 */
public abstract class PixelCopyCapturer {

    /**
     * Emits a single bitmap or an error. The bitmap is allocated off the main thread, ignored
     * views are hidden on the main thread, then PixelCopy is requested from a background thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Observable captureScreenshot(final Activity activity, final int[] hideViewIds) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) {
                final ActivityDimensions dimensions = new ActivityDimensions(activity);
                try {
                    // change the Bitmap's Config depending on the available memory
                    long rgba8888Space = (long) dimensions.width * dimensions.height * 4L;
                    long freeMemory = com.instabug.library.instacapture.utility.MemoryUtils.getFreeMemory(activity);
                    // fall back to RGB_565 if an ARGB_8888 bitmap doesn't fit in the free memory
                    final boolean canAllocate = rgba8888Space < freeMemory;
                    // RGB_565 needs 2 bytes per pixel, half of ARGB_8888, but has no alpha
                    // channel.
                    Bitmap bitmap = Bitmap.createBitmap(dimensions.width, dimensions.height, canAllocate ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    emitter.onNext(bitmap);
                } catch (IllegalArgumentException | OutOfMemoryError e) {
                    InstabugSDKLogger.e("IBG-Core", "Something went wrong while capturing " + e.getMessage(), e);
                    emitter.onError(e);
                }

            }
        }).subscribeOn(
                // start emitting the bitmap on another thread
                Schedulers.io()

        ).observeOn(
                // receive the emitted bitmap on the Main Thread
                AndroidSchedulers.mainThread()

        ).map(
                // pair the screen's bitmap with the hidden ignored views we want to restore visibility for afterwards.
                given -> pairWithHiddenViews(activity, hideViewIds, (Bitmap) given)

        ).observeOn(
                // receive the emitted pair on a background thread, so we can request the pixels
                Schedulers.io())

                // copy the pixels of the activity's window into the emitted bitmap, which is paired with the hidden ignored views.
                .flatMap(createPixelCopyMapper(activity));
    }

    /**
     * If hiding fails, capture still continues with an empty map, so nothing is restored
     * afterwards.
     */
    private static Pair<Bitmap, HashMap> pairWithHiddenViews(Activity activity, int[] hideViewIds, Bitmap bitmap) {
        try {
            HashMap<View, Integer> hiddenViews = hideIgnoredViews(activity, hideViewIds);
            return new Pair<>(bitmap, hiddenViews);
        } catch (OutOfMemoryError | Exception error) {
            // The diagnostic message is empty when the error carries no message.
            String message = error.getMessage() != null ? "Something went wrong while hide Ignored Views " : "";
            IBGDiagnostics.reportNonFatal(error, message);
            return new Pair<>(bitmap, new HashMap<>());
        }

    }

    @WorkerThread
    private static ObservableSource copyPixels(final Activity activity, final Pair<Bitmap, HashMap> bitmapResult) {
        // The emitter is completed later from the PixelCopy callback, not inside this call.
        return Observable.create(emitter -> copyWindowPixels(bitmapResult, activity, emitter));
    }

    private static void restoreViewVisibility(HashMap<View, Integer> hiddenViews) {
        if (hiddenViews == null || hiddenViews.size() == 0) return;
        for (Map.Entry<View, Integer> entry : hiddenViews.entrySet()) {
            // Puts back each view's recorded visibility (VISIBLE or INVISIBLE) instead of forcing
            // VISIBLE.
            entry.getKey().setVisibility(entry.getValue());
        }
    }

    private static Function createPixelCopyMapper(final Activity activity) {
        return given -> {
            Pair<Bitmap, HashMap> bitmapResult = (Pair<Bitmap, HashMap>) given;
            return copyPixels(activity, bitmapResult);
        };
    }

    /**
     * PixelCopy.request with a Window requires API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void copyWindowPixels(Pair<Bitmap, HashMap> bitmapResult, final Activity activity, ObservableEmitter emitter) {
        final Bitmap bitmap = bitmapResult.first;
        final HashMap<View, Integer> hiddenViews = bitmapResult.second;
        try {
            // The result arrives on PixelCopyHelper's handler, not on the calling thread.
            PixelCopy.request(activity.getWindow(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int resultCode) {
                    if (PixelCopy.SUCCESS == resultCode) {
                        // the Pixel Copy has captured the current Window's pixels and copied them onto the given bitmap without drawing
                        // the other views that are in the Window Manager (Dialogs, Popups, etc ..)
                        drawRootViewsOnto(activity, resultCode, bitmap);

                        // restore visibility for views that were hidden, since capturing is complete
                        scheduleRestoreVisibility(hiddenViews);

                        // send the generated bitmap downstream, which represents a screenshot of the currently showing window manager views
                        emitter.onNext(bitmap);
                    } else {
                        // Recycled because this bitmap never goes downstream on failure.
                        bitmap.recycle();
                        String errorMessage = "Something went wrong while capturing screenshot using PixelCopy.request resultCode: " + resultCode;
                        InstabugSDKLogger.e("IBG-Core", errorMessage);
                        emitter.onError(new Exception(errorMessage));
                        scheduleRestoreVisibility(hiddenViews);
                    }
                }
            }, PixelCopyHelper.getHandler());
        } catch (OutOfMemoryError | Exception error) {
            String message = error.getMessage() != null ? "Something went wrong while capturing " : "";
            IBGDiagnostics.reportNonFatal(error, message);
            emitter.onError(error);
            scheduleRestoreVisibility(hiddenViews);
        }
    }

    private static void drawRootViewsOnto(Activity activity, int resultCode, Bitmap bitmap) {
        // draw Dialogs and Dialog Notes windows on top of the decor view view.
        RootViewsRenderer.drawRootViews(activity, bitmap);
    }

    /**
     * Records each found view's visibility before setting it to GONE, so it can be put back after
     * capture. Ids with no matching view are skipped.
     */
    private static HashMap<View, Integer> hideIgnoredViews(Activity activity, int[] ignoredViewsIds) {
        final HashMap<View, Integer> hiddenViews = new HashMap<>();

        if (activity == null) {
            return hiddenViews;
        }
        if (ignoredViewsIds != null) {
            for (int viewId : ignoredViewsIds) {
                View viewToHide = activity.findViewById(viewId);
                if (viewToHide != null) {
                    hiddenViews.put(viewToHide, viewToHide.getVisibility());
                    viewToHide.setVisibility(View.GONE);
                }
            }
        }
        return hiddenViews;
    }

    private static void scheduleRestoreVisibility(final HashMap<View, Integer> hiddenViews) {
        // Posted to the main thread, because the PixelCopy callback runs on the helper handler and
        // view visibility is changed on the main thread.
        PoolProvider.postMainThreadTask(() -> restoreViewVisibility(hiddenViews));
    }
}
