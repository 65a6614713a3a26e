/*
 * Supplies one shared file operation that gzips a span directory's logs file into its checkpoint
 * file. getCompressor hands out the logsCompressor instance, which calls compressLogs.
 * compressLogs opens the logs file and passes the stream to compressStream, which makes sure the
 * checkpoint file and its parent directory exist before it writes the compressed bytes.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.internal.filestore.FileOperation
import com.instabug.library.sessionreplay.monitoring.FileCreationException
import com.instabug.library.sessionreplay.monitoring.SessionFileOperationException
import com.instabug.library.util.extenstions.copyFrom
import com.instabug.library.util.extenstions.createNewFileDefensive
import com.instabug.library.util.extenstions.deleteDefensive
import com.instabug.library.util.extenstions.mkdirsDefensive
import com.instabug.library.util.extenstions.takeIfExists
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.GZIPOutputStream

/**
 * Each call returns the same instance instead of building a new operation.
 */
internal fun getCompressor(): FileOperation<SpanDirectory, Unit> = logsCompressor

private val logsCompressor = FileOperation<SpanDirectory, Unit> {
    compressLogs(it)
}

/**
 * Gzips the logs file into logsCheckpointFile and then deletes the plain logs file. If no logs
 * file exists, nothing is written. Any failure is rethrown as SessionFileOperationException.
 */
private fun compressLogs(directory: SpanDirectory): Unit {
    return runCatching {
        directory.logsFile.also {
            if (it.exists()) {
                it
                    .inputStream()
                    .use { inputStream ->
                        compressStream(inputStream, directory)
                    }
            }
            // The plain file is deleted only after use has closed the input stream, and only when
            // compression did not throw, because a throw jumps straight to getOrElse.
            if (it.exists()) {
                it.deleteDefensive()
            }
        }
        Unit
    }.getOrElse {
        throw SessionFileOperationException(it)
    }
}

private fun compressStream(
    inputStream: FileInputStream,
    spanDirectory: SpanDirectory,
) {
    val checkpointFile = spanDirectory.logsCheckpointFile
    // parentFile is null for a path with no parent, and then the directory step is skipped.
    if (checkpointFile.parentFile?.exists() == false) {
        checkpointFile.parentFile?.mkdirsDefensive()
    }
    if (!checkpointFile.exists()) {
        checkpointFile.createNewFileDefensive()
    }
    // If the defensive helpers could not create the file, this fails with FileCreationException,
    // which compressLogs then wraps in SessionFileOperationException.
    val finalCheckpointFile =
        checkpointFile.takeIfExists() ?: throw FileCreationException(checkpointFile.toString())
    // outputStream() truncates an existing checkpoint, so the new gzip data replaces earlier
    // content; use closes the gzip stream, which writes its trailer.
    GZIPOutputStream(finalCheckpointFile.outputStream()).use { outputStream ->
        outputStream.copyFrom(inputStream)
    }
}
