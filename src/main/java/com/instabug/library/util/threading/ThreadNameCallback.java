/*
 * Callback with a single method that receives a thread name as a String.
 */
package com.instabug.library.util.threading;

public interface ThreadNameCallback {
    void onThreadName(String threadName);
}
