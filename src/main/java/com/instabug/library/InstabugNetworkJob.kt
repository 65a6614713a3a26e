package com.instabug.library

import com.instabug.library.util.threading.PoolProvider

/**
 * A job that talks to the backend; its work runs on the networking thread of the given identifier.
 */
abstract class InstabugNetworkJob {
    abstract fun start()

    /**
     * Hands the job to the single-thread executor kept for this identifier.
     */
    protected fun enqueueJob(identifier: String, job: Runnable) {
        PoolProvider.getNetworkingSingleThreadExecutorService(identifier).execute(job)
    }
}
