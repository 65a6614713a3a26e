/*
 * Maps one span's folder, named by its session id under a parent folder, to the paths of its logs,
 * log checkpoint, screenshots directory and screenshot checkpoint archive.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.FilesCacheDirectory
import com.instabug.library.internal.filestore.Directory
import java.io.File

internal class SpanDirectory(
    val sessionId: String,
    private val parent: File,
) : FilesCacheDirectory {

    /**
     * Each path is recomputed on access, and nothing is created on disk.
     */
    override val filesDirectory: File
        get() = File(parent, sessionId)

    val logsCheckpointFile: File
        get() = File(filesDirectory, "logs-cp.txt")

    val logsFile: File
        get() = File(filesDirectory, "logs.txt")

    val screenshotsDirectory: Directory
        get() = Directory(filesDirectory, "screenshots")

    val screenshotsCheckpointZip: File
        get() = File(filesDirectory, "screenshots-cp.zip")
}
