/*
 * Applies one directory operation to every span directory that the selector returns for a parent
 * context, and collects the results in selection order.
 */
package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.asErrorMessage
import com.instabug.library.util.extenstions.getOrReportError
import com.instabug.library.util.extenstions.logDebug
import com.instabug.library.util.extenstions.logVerbose

internal class MultiSpanFileOperation<Out>(
    private val spansSelector: DirectoryListSelector,
    private val operation: FileOperation<Directory, Out>
) : FileOperation<SelectionContext, List<Out>> {
    override operator fun invoke(input: SelectionContext): List<Out> {
        return runCatching {
            "[File Op] Operating on multi spans from parent $input".logVerbose()
            val spanDirectories = spansSelector(input)
            "[File Op] Selected ${spanDirectories.size} spans for operations".logDebug()
            // The runCatching wraps the whole map, so a throw from any span ends the run, and the
            // fallback passed to getOrReportError is an empty list, not the partial results.
            spanDirectories.map { operation(it) }
        }.getOrReportError(emptyList(), "[File Op] Error while operating on multi spans".asErrorMessage())
    }
}
