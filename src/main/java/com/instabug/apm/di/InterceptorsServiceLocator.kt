package com.instabug.apm.di

import com.instabug.apm.sanitization.Sanitizer
import com.instabug.library.util.threading.PoolProvider

object InterceptorsServiceLocator {
    @JvmStatic
    val apmServiceLocatorLock = Any()

    /** Set by the app; read each time a network log completes. */
    @Volatile
    @JvmStatic
    var okHttpSanitizer: Sanitizer? = null

    /** Network logging work runs in order, off the network threads. */
    @JvmStatic
    fun postNetworkLoggingTask(task: Runnable) = PoolProvider.postOrderedIOTask("apm-network-logging", task)
}
