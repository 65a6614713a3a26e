/*
 * Deletes a directory together with its contents if it exists, and only logs when it is already
 * gone.
 */
package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.deleteRecursivelyDefensive
import com.instabug.library.util.extenstions.errorMessage
import com.instabug.library.util.extenstions.logInfo
import com.instabug.library.util.extenstions.logOnFailure
import com.instabug.library.util.extenstions.takeIfExists

class DeleteDirectoryOperation : FileOperation<Directory, Unit> {
    override fun invoke(input: Directory) {
        // Any exception thrown while deleting is caught and logged, so a failed delete never
        // reaches the caller.
        runCatching {
            logInfo("[File Op] Deleting directory $input")
            input
                .takeIfExists()
                ?.deleteRecursivelyDefensive()
                ?: logInfo("[File Op] Directory doesn't exist (already deleted)")
        }.logOnFailure(errorMsg = errorMessage("[File Op] Error while deleting directory."))
    }
}
