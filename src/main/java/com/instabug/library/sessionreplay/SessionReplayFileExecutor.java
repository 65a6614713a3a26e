/*
 * Describes a session replay file executor that runs file operations and returns their results as
 * a Future. It also separates the current span directory from the older ones.
 */
package com.instabug.library.sessionreplay;

import com.instabug.library.internal.filestore.FileOperation;

import java.util.concurrent.Future;

public interface SessionReplayFileExecutor extends com.instabug.library.Attachable {

    /**
     * The operation is applied to a File, and its result of type T arrives through the returned
     * Future.
     */
    public <T> Future<T> submit(FileOperation<java.io.File, T> task);

    java.util.List<SpanDirectory> getOldSpansDirectories();

    void setCurrentSpanId(String spanId);

    SpanDirectory getCurrentSpanDirectory();

    abstract class SessionReplayFileExecutorDefaults {

        // Forwards to the inherited default implementation.
        public static void attach(SessionReplayFileExecutor executorService) {
            com.instabug.library.Attachable.DefaultImpls.attach(executorService);
        }
    }
}
