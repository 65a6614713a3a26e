/*
 * Builds one SpanDirectory per session id under the given parent directory, in id order, and
 * passes that list to the wrapped operation. It returns that operation's result unchanged, even
 * for an empty id list.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.internal.filestore.FileOperation
import java.io.File

internal class SessionDirectoriesMapper<T>(
    private val sessionsIds: List<String>,
    private val operation: FileOperation<List<SpanDirectory>, List<T>>
) : FileOperation<File, List<T>> {

    override fun invoke(input: File): List<T> =
        sessionsIds.map {
            SpanDirectory(sessionId = it, parent = input)
        }.let {
            operation(it)
        }
}
