/*
 * Measures how far a display cutout intrudes from the left edge of an activity's window.
 */
package com.instabug.library.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class ScreenUtility {

    private ScreenUtility() {
    }

    /**
     * The width of a display cutout on the left edge (API 28+), else 0.
     */
    public static int getLeftCutoutIfApplicable(Activity activity) {
        // Display cutouts exist only from API 28, so older devices report 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return 0;
        // Root insets are null while the decor view is not attached, which also gives 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetLeft();
    }
}
