/*
 * Asks the system activity manager whether the device is currently low on memory.
 */
package com.instabug.library.util.memory;

import android.app.ActivityManager;
import android.content.Context;

public final class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * Whether the system considers itself low on memory.
     */
    public static boolean isLowMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the service is unavailable the answer is false, so callers go ahead as if memory
        // were fine.
        if (activityManager == null) return false;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills the MemoryInfo in place; lowMemory is read from it afterwards.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }
}
