package com.instabug.library.networkv2.request

import com.instabug.library.util.threading.SimpleCompletableFuture
import java.util.concurrent.Future

/**
 * Implements callback design pattern
 *   By deferring the callbacks methods' executions: the [Future] is completed
 *   with a [Runnable] that runs the deferred callback
 */
abstract class DeferredCallBack<T, K> internal constructor(
    private val future: SimpleCompletableFuture<Runnable> = SimpleCompletableFuture()
) : Request.Callbacks<T, K>, Future<Runnable> by future{
    /**
     * The success callback does not run here; the future is completed with a Runnable that calls
     * deferredOnSucceeded when whoever gets the future runs it.
     */
    final override fun onSucceeded(response: T) {
        future.complete { deferredOnSucceeded(response) }
    }

    /**
     * Same deferral as onSucceeded, for the failure callback.
     */
    final override fun onFailed(t: K) {
        future.complete { deferredOnFailed(t) }
    }

    /**
     * Completes the [Future] with the given [Runnable] (empty by default)
     *   if it hasn't been completed before
     */
    fun completeIfNotCompleted(runnable: Runnable = Runnable { }) {
        // Checking isDone first keeps an earlier success or failure Runnable from being replaced
        // by this one.
        if (!isDone) {
            future.complete(runnable)
        }
    }

    /**
     * Wraps the request onSuccess callback
     */
    abstract fun deferredOnSucceeded(response: T)

    /**
     * Wraps the request onFailed callback
     */
    abstract fun deferredOnFailed(t: K)
}
