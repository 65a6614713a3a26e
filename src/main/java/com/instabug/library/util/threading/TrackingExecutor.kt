package com.instabug.library.util.threading

/**
 * A [NamedThreadPoolExecutor] that keeps track of the thread running the current task.
 * If that thread is in timed waiting when a new task arrives, pending tasks are dropped
 * and the thread is interrupted.
 */
class TrackingExecutor(identifier: String) : NamedThreadPoolExecutor(identifier) {

    private var runner: Thread? = null

    /**
     * Synchronized so the runner check and the submission are not interleaved with another
     * execute.
     */
    override fun execute(runnable: Runnable?) = synchronized(this) {
        runner?.run {
            // A runner in timed waiting counts as stuck: queued tasks are discarded and it is
            // interrupted so the new task can proceed.
            if (state == Thread.State.TIMED_WAITING) {
                queue.clear()
                runner?.interrupt()
            }
        }

        super.execute(wrapTask(runnable))
    }

    private fun wrapTask(runnable: Runnable?) = Runnable {
        runner = Thread.currentThread()
        runnable?.run()
        // Not in a finally block, so a throwing task leaves runner set to its thread.
        runner = null
    }

}
