package com.instabug.library.util.threading

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A single worker thread named after [identifier], fed by an unbounded queue.
 */
open class NamedThreadPoolExecutor(identifier: String) : ThreadPoolExecutor(
    1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), PoolProvider.threadFactory(identifier)
)
