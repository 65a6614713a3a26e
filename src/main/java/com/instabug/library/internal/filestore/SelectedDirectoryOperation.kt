/*
 * Applies a wrapped operation to whichever directory the selector picks from the given parent, and
 * returns the operation's result or null.
 */
package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.errorMessage
import com.instabug.library.util.extenstions.getOrLogFailure
import com.instabug.library.util.extenstions.logDebug
import com.instabug.library.util.extenstions.logInfo

class SelectedDirectoryOperation(
    private val directorySelector: DirectorySelector,
    private val operation: FileOperation<Directory, Any?>
) : FileOperation<Directory, Any?> {
    override fun invoke(input: Directory): Any? {
        // Exceptions from the selector or the operation are logged and turned into a null result
        // instead of propagating.
        return runCatching {
            logInfo("[File Op] Operating on directory from parent $input")
            input
                .let { parent ->
                    directorySelector(parent)
                        ?.also { directory ->
                            logDebug("[File Op] Selected directory $directory for operations")
                        }
                        ?.let(operation::invoke)
                        ?: run {
                            // Null here means either that no directory was selected or that the
                            // operation itself returned null, and callers can't tell these apart.
                            logInfo("[File Op] Directory selector produced null or operation result is null")
                            null
                        }
                }
        }.getOrLogFailure(null, errorMsg = errorMessage("[File Op] Error while operating on directory"))
    }
}
