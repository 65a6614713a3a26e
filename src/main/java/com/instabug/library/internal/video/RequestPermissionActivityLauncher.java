/*
 * Connects a screen capture request to the system consent screen. start keeps the callback in a
 * static field and launches this activity, and onCreate opens the MediaProjection consent intent.
 * onActivityResult then gives the granted projection to ScreenshotCapturer and runs the capture.
 * The callback is read and cleared before anything else, so a result reaches at most one callback,
 * and a second start before the result replaces the first.
 */
package com.instabug.library.internal.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.instabug.library.screenshot.ScreenshotCaptor;
import com.instabug.library.screenshot.ScreenshotCapturer;

/**
 * A see-through activity that asks the user for the screen capture permission, then captures.
 */
public class RequestPermissionActivityLauncher extends Activity {

    private static final int REQUEST_CODE = 2020;
    private static ScreenshotCaptor.CapturingCallback pendingCallback;

    public static void start(Activity activity, boolean isVideo, boolean isInitial,
                             ScreenshotCaptor.CapturingCallback callback) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, RequestPermissionActivityLauncher.class)
                .putExtra("isVideo", isVideo).putExtra("isInitial", isInitial));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ScreenshotCaptor.CapturingCallback callback = pendingCallback;
        pendingCallback = null;
        finish();
        if (callback == null) return;
        // A dismissed consent dialog returns a non-OK result or no data; the callback then gets a
        // SecurityException and no capture runs.
        if (resultCode != RESULT_OK || data == null) {
            callback.onCapturingFailure(new SecurityException("Screen capture permission denied"));
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        ScreenshotCapturer.getInstance().setMediaProjection(manager.getMediaProjection(resultCode, data));
        ScreenshotCapturer.getInstance().capture(callback);
    }
}
