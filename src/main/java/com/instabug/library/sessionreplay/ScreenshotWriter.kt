/*
 * Writes one screenshot's bitmap into a session's screenshots directory, using the screenshot
 * identifier as the file name, and returns the written file's length in bytes. invoke creates the
 * parent directory if needed, streams the bitmap through the BitmapCompressor, releases the
 * bitmap, checks that the file exists and passes its path to
 * InstabugCore.encryptBeforeMarshmallow. Any throwable along the way, including the directory and
 * file-creation exceptions raised here, reaches the caller wrapped in a ScreenshotWriteException.
 */
package com.instabug.library.sessionreplay

import android.net.Uri
import com.instabug.library.core.InstabugCore
import com.instabug.library.internal.filestore.FileOperation
import com.instabug.library.sessionreplay.bitmap.BitmapCompressor
import com.instabug.library.sessionreplay.model.Screenshot
import com.instabug.library.sessionreplay.monitoring.DirectoryCreationException
import com.instabug.library.sessionreplay.monitoring.FileCreationException
import com.instabug.library.sessionreplay.monitoring.ScreenshotWriteException
import com.instabug.library.util.extenstions.deleteDefensive
import com.instabug.library.util.extenstions.mkdirsDefensive
import java.io.BufferedOutputStream
import java.io.File

internal class ScreenshotWriter(
    private val screenshot: Screenshot,
    private val compressor: BitmapCompressor,
) : FileOperation<SessionDirectory, Long> {

    override fun invoke(input: SessionDirectory): Long = try {
        val screenshotFile = File(input.screenshotsDirectory, screenshot.screenshotIdentifier)
        // The parent is created first because opening the output stream fails when the directory
        // is missing.
        screenshotFile.parentFile?.ensureDirectoryExists()

        BufferedOutputStream(screenshotFile.outputStream()).use { outputStream ->
            compressBitmap(outputStream, screenshotFile)
        }

        // The bitmap is released only after the stream has closed; a failure before this point
        // skips the release.
        screenshot.releaseBitmap()
        screenshotFile.validateAfterWrite()

        screenshotFile.encryptToMarshmallow()

        screenshotFile.length()
    } catch (throwable: Throwable) {
        throw ScreenshotWriteException(throwable)
    }

    private fun File.ensureDirectoryExists() {
        if (!exists()) mkdirsDefensive()
        if (!exists()) throw DirectoryCreationException(toString())
    }

    /**
     * Yields null and writes nothing when the screenshot holds no bitmap, which leaves an empty
     * file that still passes the existence check.
     */
    private fun compressBitmap(
        outputStream: BufferedOutputStream,
        screenshotFile: File
    ) = screenshot.bitmap?.let {
        try {
            compressor.compress(it, outputStream)
        } catch (throwable: Throwable) {
            // A failed compression deletes the partial file before rethrowing, so it is not left
            // in the directory.
            screenshotFile.deleteDefensive()
            throw throwable
        }
    }

    private fun File.validateAfterWrite() {
        if (!exists()) throw FileCreationException(toString())
    }

    private fun File.encryptToMarshmallow() {
        Uri.fromFile(this).path?.let { InstabugCore.encryptBeforeMarshmallow(it) }
    }
}
