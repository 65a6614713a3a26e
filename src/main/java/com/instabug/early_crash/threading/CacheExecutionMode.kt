package com.instabug.early_crash.threading

import com.instabug.library.util.threading.PoolProvider

internal interface CacheExecutionMode {

    fun executeAsync(operation: () -> Unit)

    fun <T> executeAndWait(operation: () -> T): T

    // Note: Synchronous operation MUST handle the case when this get called when it's already inside the SDK's
    //  usual thread executors. Otherwise, a deadlock WILL occure.
    companion object ExecutionModeType {

        private val syncExecutorLazy: CacheExecutionMode by lazy { DirectExecutor() }

        /**
         * Every async operation shares this one queue id, so cache operations run one at a time in
         * submission order.
         */
        private val asyncExecutorLazy: CacheExecutionMode by lazy {
            OrderedCacheExecutor(
                PoolProvider.getInstance().orderedExecutor,
                "early-crashes-cache-op-exec"
            )
        }

        fun getSyncExecutor(): CacheExecutionMode = syncExecutorLazy

        fun getAsyncExecutor(): CacheExecutionMode = asyncExecutorLazy

        // Both run on the crash networking thread, not on the cache queue, so inline is safe.
        fun forCachedCrashes(): CacheExecutionMode = syncExecutorLazy

        fun forMostRecentCrash(): CacheExecutionMode = syncExecutorLazy

        // Runs operations directly on the calling thread.
        private class DirectExecutor : CacheExecutionMode {
            /**
             * Despite the name, this runs inline and returns only after the operation finishes.
             */
            override fun executeAsync(operation: () -> Unit) {
                operation()
            }

            override fun <T> executeAndWait(operation: () -> T): T {
                return operation()
            }
        }
    }
}
