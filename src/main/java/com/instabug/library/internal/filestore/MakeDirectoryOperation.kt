/*
 * Creates only the directory itself, without its ancestors, and only logs when it already exists.
 */
package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.errorMessage
import com.instabug.library.util.extenstions.logInfo
import com.instabug.library.util.extenstions.logOnFailure
import com.instabug.library.util.extenstions.mkdirDefensive
import com.instabug.library.util.extenstions.takeUnlessExists

class MakeDirectoryOperation : FileOperation<Directory, Unit> {
    override fun invoke(input: Directory) {
        // Failures are caught and logged rather than thrown, and the result is Unit, so callers
        // get no signal of whether creation succeeded.
        runCatching {
            logInfo("[File Op] Making directory $input.")
            input
                .takeUnlessExists()
                ?.mkdirDefensive()
                ?: logInfo("[File Op] Directory already exists.")
        }.logOnFailure(errorMsg = errorMessage("[File Op] Error while making directory."))
    }
}
