/*
 * A task that returns a value and may throw any exception.
 */
package com.instabug.library.apichecker;

public interface ReturnableRunnable {
    Object run() throws Exception;
}
