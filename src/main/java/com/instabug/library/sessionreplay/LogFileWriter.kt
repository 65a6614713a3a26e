/*
 * Appends one log's JSON form as a newline-terminated line to a span directory's logs file,
 * creating missing parent folders and the file first. It returns the number of bytes appended for
 * limit accounting. A log with no JSON form returns 0 without touching the file. Any creation or
 * write failure is rethrown wrapped in LogWriteException.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.internal.filestore.FileOperation
import com.instabug.library.sessionreplay.model.SessionReplayLog
import com.instabug.library.sessionreplay.monitoring.FileCreationException
import com.instabug.library.sessionreplay.monitoring.LogWriteException
import com.instabug.library.util.extenstions.createNewFileDefensive
import com.instabug.library.util.extenstions.mkdirsDefensive
import com.instabug.library.util.extenstions.takeIfExists

import java.io.FileOutputStream

internal class LogFileWriter(private val log: SessionReplayLog) : FileOperation<SpanDirectory, Int> {
    // Appends the log as a single line to the logs file of the provided SpanDirectory.
    override fun invoke(input: SpanDirectory): Int {
        return writeLog(input)
    }

    fun writeLog(input: SpanDirectory): Int {
        // The count comes from UTF-8 bytes, not characters, so a 120-byte payload returns 121.
        val data = (log.srJsonRep?.toString() ?: return 0).toByteArray(Charsets.UTF_8)
        val written = runCatching {
            val logFile = input.logsFile.run {
                parentFile?.let { if (!it.exists()) it.mkdirsDefensive() }
                if (!exists()) {
                    createNewFileDefensive()
                }
                // A null here means creation failed without throwing; the resulting
                // FileCreationException is also wrapped at the end.
                takeIfExists()
            } ?: throw FileCreationException(input.logsFile.toString())

            // Append mode keeps the lines already in the file.
            FileOutputStream(logFile, true).use { outputStream ->
                outputStream.write(data)
                outputStream.write('\n'.code)
            }

            // bytes written include log payload and the newline separator
            data.size + 1
        }
        return written.getOrElse { throw LogWriteException(it) }
    }
}
