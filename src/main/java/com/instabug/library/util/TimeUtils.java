/*
 * Gives the wall-clock time in milliseconds through a single static call.
 */
package com.instabug.library.util;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
