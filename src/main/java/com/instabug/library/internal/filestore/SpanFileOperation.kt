/*
 * Runs one directory operation on the single span directory that the selector picks for a parent
 * context, and returns its result or null.
 */
package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.asErrorMessage
import com.instabug.library.util.extenstions.getOrReportError
import com.instabug.library.util.extenstions.logDebug
import com.instabug.library.util.extenstions.logVerbose

internal class SpanFileOperation<Out>(
    private val spanSelector: SpanSelector,
    private val operation: FileOperation<Directory, Out>
) : FileOperation<SelectionContext, Out?> {
    override operator fun invoke(input: SelectionContext): Out? {
        return runCatching {
            "[File Op] Operating on a span from parent $input".logVerbose()
            val spanDirectory =
                spanSelector(input)?.also { "[File Op] Selected span directory $it for operations".logDebug() }
            // Null covers both cases, no span selected and an operation that returns null, and it
            // is also the fallback given to getOrReportError for errors.
            spanDirectory?.let { operation(spanDirectory) } ?: null.also {
                "[File Op] Span selector produced null or operation result is null".logVerbose()
            }
        }.getOrReportError(null, "[File Op] Error while operating on span".asErrorMessage())
    }
}
