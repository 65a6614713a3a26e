package com.instabug.library.instacapture.screenshot.pixelcopy;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The size of the activity's window, or of the display while the window isn't laid out.
 */
class ActivityDimensions {

    final int width;
    final int height;

    ActivityDimensions(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Both sides must be positive; a decor not laid out yet reports 0, so the display size is
        // used.
        if (decorView.getWidth() > 0 && decorView.getHeight() > 0) {
            width = decorView.getWidth();
            height = decorView.getHeight();
        } else {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
    }
}
