/*
 * Resolves the session replay folder and its per-span subfolders, running each lookup and file
 * operation as a task submitted to the injected executor under one key. The base folder is rebuilt
 * on every call from the context and base directory getters. The current span id is the shared
 * state: a queued task sets it, and other tasks read it to pick the current span folder and to
 * leave it out of the old spans.
 */
package com.instabug.library.sessionreplay

import android.content.Context
import com.instabug.library.core.InstabugCore
import com.instabug.library.internal.filestore.FileOperation
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage
import com.instabug.library.util.threading.OrderedExecutorService
import java.io.File
import java.util.concurrent.Future

/**
 * This class manages the underlying [File] object providing the pointer to SR files directory
 */
internal class SessionDirectoryManager(
    private val executor: OrderedExecutorService,
    private val ctxGetter: () -> Context?,
    private val baseDirectoryGetter: (Context) -> File?,
) : SessionReplayFileExecutor {
    /**
     * Read and written only inside executor tasks; null means no current span, so there is no
     * current directory and every entry counts as old.
     */
    private var currentSpanId: String? = null

    /**
     * Blocks the caller until the task finishes; a thrown failure is reported and logged and
     * yields null.
     */
    override val filesDirectory: File?
        get() = executor.submit("SR-dir-exec") {
            runCatching {
                baseSessionDirectory()
            }.onFailure {
                val errorMsg = "Failure while retrieving files dir".constructErrorMessage(it)
                InstabugCore.reportError(it, errorMsg)
                InstabugSDKLogger.e("IBG-SR", errorMsg, it)
            }.getOrNull()
        }.get()

    /**
     * A null task result after a failure becomes an empty list.
     */
    override fun getOldSpansDirectories(): List<SpanDirectory> = executor.submit("SR-dir-exec") {
        runCatching {
            listOldSpansDirectories()
        }.onFailure {
            val errorMsg = "Failure while retrieving old dirs".constructErrorMessage(it)
            InstabugCore.reportError(it, errorMsg)
            InstabugSDKLogger.e("IBG-SR", errorMsg, it)
        }.getOrNull()
    }.get() ?: emptyList()

    /**
     * Queued without waiting, so the caller returns before the id is stored.
     */
    override fun setCurrentSpanId(spanId: String?) = executor.execute("SR-dir-exec") {
        runCatching {
            currentSpanId = spanId
        }.onFailure {
            val errorMsg = "Failure while setting current span ID".constructErrorMessage(it)
            InstabugCore.reportError(it, errorMsg)
            InstabugSDKLogger.e("IBG-SR", errorMsg, it)
        }
    }

    private fun currentSpanDirectory() = currentSpanId?.let { sessionId ->
        baseSessionDirectory()?.let { SpanDirectory(sessionId, it) }
    }

    /**
     * Null when the context or base directory is unavailable; the folder is only named here, not
     * created.
     */
    private fun baseSessionDirectory(): File? {
        return ctxGetter.invoke()?.let {
            baseDirectoryGetter(it)?.let { directory ->
                File(directory, "session-replay")
            }
        }
    }

    override fun getCurrentSpanDirectory(): SpanDirectory? = executor.submit("SR-dir-exec") {
        runCatching {
            currentSpanDirectory()
        }.onFailure {
            val errorMsg = "Failure while retrieving current dir".constructErrorMessage(it)
            InstabugCore.reportError(it, errorMsg)
            InstabugSDKLogger.e("IBG-SR", errorMsg, it)
        }.getOrNull()
    }.get()

    /**
     * The future holds null when no span is current or the base folder is unavailable; exceptions
     * from the operation are not caught here.
     */
    fun <T> performOnCurrentSpan(operation: FileOperation<SpanDirectory, T>): Future<T?> {
        return executor.submit("SR-dir-exec") {
            currentSpanDirectory()?.let {
                operation(it)
            }
        }
    }

    fun <T> performOnOldSpans(operation: FileOperation<List<SpanDirectory>, T>): Future<T> {
        return executor.submit("SR-dir-exec") {
            operation(listOldSpansDirectories())
        }
    }

    /**
     * Example: entries a and b with current span b give one SpanDirectory for a; a null from
     * listFiles, such as for a missing folder, gives an empty list.
     */
    private fun listOldSpansDirectories(): List<SpanDirectory> {
        baseSessionDirectory()?.let { baseDir ->
            baseDir.listFiles { directory -> directory.name != currentSpanId }?.let { dirs ->
                return dirs.map { SpanDirectory(it.name, baseDir) }
            }
        }
        return emptyList()
    }

    /**
     * Runs the operation on the base folder, or completes with null if it can't be resolved.
     */
    override fun <T> submit(operation: FileOperation<File, T>): Future<T?> = executor.submit("SR-dir-exec") {
        baseSessionDirectory()?.let { operation(it) }
    }
}
