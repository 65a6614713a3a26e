/*
 * Runs tasks that share a key one after another, in the order they were submitted, while tasks
 * under different keys may run in parallel on the delegate pool. The first task for a key
 * registers an empty queue and goes straight to the delegate, and later tasks wait in that queue.
 * When a KeyedTask finishes, it starts the next queued task, or drops the key if the queue is
 * empty. Both sides lock the same monitor, so the map and its queues change together.
 */
package com.instabug.library.util.threading

import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

/**
 * An extension of [ExecutorService] which queues tasks by a given `key`.
 * A subsequent task will not be executed until the previous task in the queue is completed.
 */
class KeyedOrderedExecutor(private val delegate: ExecutorService) : OrderedExecutorService, ExecutorService by delegate {

    @Volatile
    var keyedQueues = linkedMapOf<String, LinkedList<Runnable>>()
        private set

    override fun <T> submit(key: String, callable: Callable<T>): Future<T> {
        val task = FutureTask(callable)
        enqueue(key, task)
        return task
    }

    override fun execute(key: String, runnable: Runnable) {
        enqueue(key, runnable)
    }

    override fun execute(runnable: Runnable?) {
        delegate.execute(runnable)
    }

    /**
     * For example, with tasks A, B and C under "k": A finds no queue and runs, while B and C wait
     * in the queue. A then starts B, B starts C, and C finds the queue empty and removes "k".
     */
    private fun enqueue(key: String, runnable: Runnable) {
        val (task, wasEmpty) = synchronized("OrderedExecutor") {
            val wasEmpty: Boolean
            val queue = keyedQueues[key].let {
                wasEmpty = it == null
                it
            } ?: LinkedList<Runnable>().also { keyedQueues[key] = it }

            val task = KeyedTask(key, runnable, queue)
            if (!wasEmpty) {
                if (keyedQueues[key] == null) {
                    // the queue is no longer registered: put it back and run the task directly
                    keyedQueues[key] = queue
                    execute(task)
                } else {
                    queue.offerLast(task)
                }
            }
            task to wasEmpty
        }

        if (wasEmpty) {
            execute(task)
        }
    }

    inner class KeyedTask(private val key: String, private val runnable: Runnable, private val queue: Queue<Runnable>?) : Runnable {

        override fun run() {
            try {
                runnable.run()
            } finally {
                synchronized("OrderedExecutor") {
                    val next: Runnable? = if (queue?.isEmpty() == true) {
                        keyedQueues.remove(key)
                        null
                    } else {
                        queue?.poll()
                    }

                    if (next != null) {
                        delegate.execute(next)
                    }
                }
            }
        }
    }
}
