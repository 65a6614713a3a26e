/*
 * Replaces the contents of the one file that the selector picks under a directory with the UTF-8
 * JSON text of the cacheable object. The file must already exist; a missing file, no selection or
 * null JSON only logs. Failures inside runCatching are handed to reportError.
 */
package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.asErrorMessage
import com.instabug.library.util.extenstions.logDebug
import com.instabug.library.util.extenstions.logVerbose
import com.instabug.library.util.extenstions.reportError
import com.instabug.library.util.extenstions.takeIfExists
import java.io.FileOutputStream

internal class FileOverwriteOperation(
    private val fileSelector: FileSelector<Directory>,
    private val cacheable: JsonCacheable
) : FileOperation<Directory, Unit> {
    override operator fun invoke(input: Directory) {
        runCatching {
            "[File Op] Overwriting file in parent directory $input".logVerbose()
            fileSelector(input)
                ?.also { "[File Op] Selected $it for operations".logDebug() }
                ?.takeIfExists()
                ?.let { file ->
                    cacheable.toJson()?.toString()?.toByteArray(Charsets.UTF_8)?.let { bytes ->
                        FileOutputStream(file).use { stream -> stream.write(bytes) }
                    }
                }
                // Reached when no file was selected, it doesn't exist, or there was no JSON to write
                ?: "[File Op] Selected file doesn't exist".logVerbose()
        }.reportError("[File Op] Error while overwriting file.".asErrorMessage())
    }
}
