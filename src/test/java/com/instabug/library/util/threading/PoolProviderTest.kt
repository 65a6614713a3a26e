/*
 * Checks that the ordered executor runs tasks of one key serially in posting order, while a task
 * under another key does not wait behind them. The instance's execute and submit and the static
 * postOrderedIOTask all feed the same per-key ordering.
 */
package com.instabug.library.util.threading

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PoolProviderTest {

    @Test
    fun `tasks of one key run one after another in posting order, a failing one is only logged`() {
        val uncaught = CopyOnWriteArrayList<Throwable>()
        // Records anything a worker thread lets escape; the test expects the failing task's
        // exception to stay inside the executor.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        val order = CopyOnWriteArrayList<String>()
        val executor = PoolProvider.getInstance().orderedExecutor
        // The 100 ms sleep keeps "key" busy, so "other key" can come first only if it runs apart
        // from that queue.
        executor.execute("key") { Thread.sleep(100); order += "first" }
        PoolProvider.postOrderedIOTask("other") { order += "other key" }
        PoolProvider.postOrderedIOTask("key") { order += "second"; throw IllegalStateException("a failing task") }
        // The callable snapshots the order when it runs, so the result shows every earlier "key"
        // task finished first, the failing one included.
        val third = executor.submit("key", Callable { order += "third"; order.toList() })

        assertEquals(listOf("other key", "first", "second", "third"), third.get(5, TimeUnit.SECONDS))
        Thread.sleep(200) // time for a thrown task to reach the uncaught-exception handler
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}
