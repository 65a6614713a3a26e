/*
 * Looks up a session's SpanDirectory under the given parent directory. It returns the directory
 * only when its files directory already exists on disk, and null otherwise; nothing is created.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.internal.filestore.FileOperation
import java.io.File

internal class GetSessionDirectoryCommand(private val sessionId: String) :
    FileOperation<File, SpanDirectory?> {
    override fun invoke(input: File): SpanDirectory? = getSessionDirectoryIfExists(input)

    private fun getSessionDirectoryIfExists(input: File): SpanDirectory? =
        SpanDirectory(sessionId, input).takeIf { it.filesDirectory.exists() }
}
