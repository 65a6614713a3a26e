/*
 * Packs the raw screenshot files of a span directory into its checkpoint zip, then deletes the
 * screenshot directory. Files are found by listing that directory and skipping subdirectories. If
 * there are no files, or the listing returns null, it returns without creating an archive. Each
 * file becomes one entry named by its file name alone. Any error is rethrown as ZipWriteException.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.internal.filestore.FileOperation
import com.instabug.library.sessionreplay.monitoring.FileCreationException
import com.instabug.library.sessionreplay.monitoring.ZipWriteException
import com.instabug.library.util.extenstions.createNewFileDefensive
import com.instabug.library.util.extenstions.mkdirsDefensive
import com.instabug.library.util.extenstions.takeIfExists

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class ScreenshotZipper : FileOperation<SpanDirectory, Unit> {
    override fun invoke(input: SpanDirectory) {
        zipScreenshots(input)
    }

    fun zipScreenshots(input: SpanDirectory) {
        // Because the rethrow happens in onFailure, a FileCreationException from createZipStream
        // also arrives wrapped in ZipWriteException.
        runCatching {
            // Only zip if there are screenshot files; delete originals after successful zip
            val screenshotFiles = input.screenshotsDirectory.listFiles()
                ?.filterNot { it.isDirectory }
                ?.takeIf { it.isNotEmpty() }
                ?: return

            // Deletion only follows a successful return from this call, so a failed archive leaves
            // the originals in place.
            writeZipArchive(input.screenshotsCheckpointZip, screenshotFiles)

            // delete raw screenshots after archive is complete
            input.screenshotsDirectory.deleteRecursively()
        }.onFailure { throw ZipWriteException(it) }
    }

    private fun createZipStream(file: File): ZipOutputStream {
        file.parentFile?.let { if (!it.exists()) it.mkdirsDefensive() }
        if (!file.exists()) {
            file.createNewFileDefensive()
        }

        // outputStream() opens without append, so an existing checkpoint zip is overwritten rather
        // than extended.
        return file.takeIfExists()
            ?.outputStream()
            ?.let { ZipOutputStream(it) }
            ?: throw FileCreationException(file.toString())
    }

    private fun writeZipArchive(destination: File, filesToZip: List<File>) {
        // Closing the stream through use finishes the archive before the originals are deleted.
        createZipStream(destination).use { zipOutputStream ->
            filesToZip.forEach { sourceFile ->
                addFileToZip(zipOutputStream, sourceFile)
            }
        }
    }

    private fun addFileToZip(zipOutputStream: ZipOutputStream, fileToZip: File) {
        fileToZip.inputStream().use { fileInputStream ->
            zipOutputStream.putNextEntry(ZipEntry(fileToZip.name))
            // No explicit closeEntry is needed: putNextEntry closes the previous entry and close
            // finishes the last one.
            fileInputStream.copyTo(zipOutputStream)
        }
    }
}
