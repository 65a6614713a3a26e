/*
 * A future that is settled by hand rather than by running work. The first call to complete,
 * completeExceptionally or cancel stores its outcome in a one-slot queue, and later calls find it
 * full and return false. A stored success or failure runs the inner FutureTask on the completing
 * thread, which reads the outcome back. Threads blocked in get then wake with the value, with an
 * ExecutionException wrapping the error, or with a CancellationException after cancel.
 */
package com.instabug.library.util.threading

import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A simple implementation of a Completable Future.
 *
 * This class wraps [FutureTask].
 */
class SimpleCompletableFuture<V> : Future<V> {

    private val completion = LinkedBlockingQueue<Outcome<V>>(1)
    private val result = FutureTask { resolveCompletion() }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        val completed = completion.offer(Outcome.Cancellation)

        if (completed) {
            result.cancel(mayInterruptIfRunning)
        }

        return completed
    }

    fun complete(value: V): Boolean {
        val completed = completion.offer(Outcome.Success(value))

        if (completed) {
            result.run()
        }

        return completed
    }

    fun completeExceptionally(ex: Throwable): Boolean {
        val completed = completion.offer(Outcome.Failure(ex))

        if (completed) {
            result.run()
        }

        return completed
    }

    override fun get(): V {
        return result.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): V {
        return result.get(timeout, unit)
    }

    /**
     * Blocks the current thread until the given future yields a value; any exception it throws
     * reaches the caller instead of being stored.
     */
    fun complete(value: Future<V>): Boolean {
        return complete(value.get())
    }

    /**
     * Resolves the stored outcome; run by [result] once an outcome is offered.
     *
     * @return the completed value
     */
    private fun resolveCompletion(): V {
        return requireNotNull(completion.peek()).resolve()
    }

    override fun isCancelled(): Boolean {
        return completion.peek() == Outcome.Cancellation
    }

    /**
     * True once any outcome, cancellation included, has been offered, which can be slightly before
     * waiting get calls are released.
     */
    override fun isDone(): Boolean {
        return completion.isNotEmpty()
    }

    private sealed class Outcome<out V> {

        abstract fun resolve() : V

        class Success<out V>(val value: V) : Outcome<V>() {
            override fun resolve() : V = value
        }

        class Failure(val error: Throwable) : Outcome<Nothing>() {
            override fun resolve() : Nothing {
                throw error
            }
        }

        object Cancellation : Outcome<Nothing>() {
            override fun resolve() : Nothing {
                throw CancellationException()
            }
        }

    }

}
