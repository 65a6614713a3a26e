/*
 * Deletes one session's files: given a parent directory, it builds the SpanDirectory for the
 * stored session id and deletes its files directory.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.internal.filestore.FileOperation
import java.io.File

internal class DeleteSessionCommand(private val sessionId: String) :
    FileOperation<File, Unit> {

    override fun invoke(input: File): Unit = Unit.also {
        deleteSessionFiles(input)
    }

    private fun deleteSessionFiles(input: File) {
        SpanDirectory(sessionId, input).deleteFilesDirectory()
    }
}
