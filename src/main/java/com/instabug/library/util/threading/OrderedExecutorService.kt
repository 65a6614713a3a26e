package com.instabug.library.util.threading

import java.util.concurrent.Callable
import java.util.concurrent.Future

/**
 * Runs tasks of the same key one after another, in posting order.
 */
interface OrderedExecutorService {
    /**
     * The Future completes with the callable's result, or with the exception it threw.
     */
    fun <T> submit(key: String, callable: Callable<T>): Future<T>
    fun execute(key: String, runnable: Runnable)
}
