/*
 * Reads the device's available memory from ActivityManager.
 */
package com.instabug.library.instacapture.utility;

import android.app.ActivityManager;
import android.content.Context;

public final class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * The memory available on the device, in bytes.
     */
    public static long getFreeMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the activity service, 0 is reported.
        if (activityManager == null) return 0;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is the system's available memory in bytes, not this app's free heap.
        return memoryInfo.availMem;
    }
}
