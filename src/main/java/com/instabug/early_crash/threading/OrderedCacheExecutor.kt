/*
 * Runs cache operations as tasks on an ordered executor under one queue id, with either
 * fire-and-forget or blocking submission.
 */
package com.instabug.early_crash.threading

import com.instabug.library.util.threading.OrderedExecutorService
import java.util.concurrent.Future

internal class OrderedCacheExecutor(
    private val executor: OrderedExecutorService,
    private val execQId: String
) : CacheExecutionMode {

    override fun executeAsync(operation: () -> Unit) {
        executor.execute(execQId) {
            operation()
        }
    }

    override fun <T> executeAndWait(operation: () -> T): T {
        val future: Future<T> = executor.submit(execQId) {
            operation()
        }
        // Blocks the caller until the task finishes; an exception thrown by operation comes back
        // wrapped in ExecutionException.
        return future.get()
    }
}
