/*
 * Runs a ReturnableRunnable on the pool and blocks the caller until it finishes, turning any
 * failure into a null result.
 */
package com.instabug.library.util.threading

import com.instabug.library.apichecker.ReturnableRunnable
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor

fun ThreadPoolExecutor.executeReturnable(runnable: ReturnableRunnable): Any? {
    var result: Any? = null
    try {
        result = submit(Callable { runSafely(runnable) }).get()
    } catch (e: ExecutionException) {
        e.printStackTrace()
    } catch (e: InterruptedException) {
        e.printStackTrace()
        // Restores the interrupt flag so code further up the stack can still see the interruption;
        // the result stays null.
        Thread.currentThread().interrupt()
    }
    return result
}

private fun runSafely(runnable: ReturnableRunnable): Any? {
    var result: Any? = null
    try {
        result = runnable.run()
    } catch (t: Throwable) {
        // Every throwable is logged, and an OutOfMemoryError is also reported, before null is
        // returned.
        defensiveLog(t)
        if (t is OutOfMemoryError) {
            reportOOM(t)
        }
    }
    return result
}
