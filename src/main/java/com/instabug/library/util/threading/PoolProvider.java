package com.instabug.library.util.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's threads: one IO pool, ordered executors by key on top of it, the main thread, and one
 * single-thread executor per networking feature. All threads are daemons so they never keep the
 * host process alive.
 */
public final class PoolProvider {

    private static PoolProvider instance;

    /**
     * A cached pool: it adds a thread whenever none is idle and reuses idle ones.
     */
    private final ExecutorService ioExecutor = Executors.newCachedThreadPool(threadFactory("IBG-io"));
    /**
     * Ordered tasks run on the IO pool's threads.
     */
    private final KeyedOrderedExecutor orderedExecutor = new KeyedOrderedExecutor(ioExecutor);
    /**
     * Guarded by synchronizing on this map itself.
     */
    private final Map<String, ExecutorService> networkingExecutors = new HashMap<>();
    /**
     * Bound to the main looper, so posted tasks run on the main thread whatever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PoolProvider() {
    }

    /**
     * Synchronized so that every first caller shares one instance.
     */
    public static synchronized PoolProvider getInstance() {
        if (instance == null) {
            instance = new PoolProvider();
        }
        return instance;
    }

    public OrderedExecutorService getOrderedExecutor() {
        return orderedExecutor;
    }

    /** A failing task is logged (and an OOM reported), never handed to the uncaught-exception handler. */
    public static void postOrderedIOTask(String key, Runnable runnable) {
        getInstance().orderedExecutor.execute(key, () -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                ThreadingLogsKt.defensiveLog(t);
                if (t instanceof OutOfMemoryError) ThreadingLogsKt.reportOOM((OutOfMemoryError) t);
            }
        });
    }

    public static void postIOTask(Runnable runnable) {
        // Unlike ordered tasks, a failure here is not caught by this class.
        getInstance().ioExecutor.execute(runnable);
    }

    public static <T> Future<T> submitIOTask(Callable<T> callable) {
        // A failure is kept in the Future and thrown from get().
        return getInstance().ioExecutor.submit(callable);
    }

    public static void postMainThreadTask(Runnable runnable) {
        getInstance().mainHandler.post(runnable);
    }

    /**
     * Runs the task on the main thread; when already there it runs at once, so a main-thread
     * caller that waits on the result does not block itself.
     */
    public static <T> Future<T> submitMainThreadTask(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<>(callable);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs inline. An exception is kept in the task and not thrown here.
            task.run();
        } else {
            postMainThreadTask(task);
        }
        return task;
    }

    /**
     * The single-thread executor of a networking feature (e.g. "CRASH"): requests of one feature
     * go out one at a time, in order.
     */
    public static ExecutorService getNetworkingSingleThreadExecutorService(String name) {
        PoolProvider provider = getInstance();
        // Locked so that two callers with the same name get one executor.
        synchronized (provider.networkingExecutors) {
            ExecutorService executor = provider.networkingExecutors.get(name);
            if (executor == null) {
                // Made once per name and kept for reuse. For "CRASH" the thread is named
                // IBG-network-CRASH-1.
                executor = new NamedThreadPoolExecutor("IBG-network-" + name);
                provider.networkingExecutors.put(name, executor);
            }
            return executor;
        }
    }

    static ThreadFactory threadFactory(String name) {
        // Each factory has its own counter, so each pool numbers its threads from 1.
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            // For example, "IBG-io" gives IBG-io-1, IBG-io-2, and so on.
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
