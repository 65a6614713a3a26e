/*
 * Wraps Thread.getAllStackTraces in a static method that returns a map from each live thread to
 * its stack frames.
 */
package com.instabug.library.util.threading;

import java.util.Map;

public abstract class ThreadStackTraces {
    public static Map<Thread, StackTraceElement[]> getAllStackTraces() {
        return Thread.getAllStackTraces();
    }
}
