package com.instabug.library.util;

import android.util.Log;

/**
 * The SDK's logger: every SDK log line goes to logcat under the given tag.
 */
public final class InstabugSDKLogger {

    private InstabugSDKLogger() {
    }

    /**
     * There is no level filter here: verbose and debug lines reach logcat too.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logcat adds the throwable's stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
