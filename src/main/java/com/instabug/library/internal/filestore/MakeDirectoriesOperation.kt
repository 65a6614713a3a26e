/*
 * Creates a directory along with any missing ancestors, and only logs when the directory already
 * exists.
 */
package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.errorMessage
import com.instabug.library.util.extenstions.logInfo
import com.instabug.library.util.extenstions.logOnFailure
import com.instabug.library.util.extenstions.mkdirsDefensive
import com.instabug.library.util.extenstions.takeUnlessExists

class MakeDirectoriesOperation : FileOperation<Directory, Unit> {
    override fun invoke(input: Directory) {
        // Failures are caught and logged rather than thrown, and the result is Unit, so callers
        // can't tell from the return whether creation succeeded.
        runCatching {
            logInfo("[File Op] Making directory $input with ancestors.")
            input
                .takeUnlessExists()
                ?.mkdirsDefensive()
                ?: logInfo("[File Op] Directory already exists.")
        }.logOnFailure(errorMsg = errorMessage("[File Op] Error while making directory with ancestors."))
    }
}
