package com.instabug.library

import java.io.File

/**
 * A feature's directory of cached files.
 */
interface FilesCacheDirectory {
    val filesDirectory: File?

    fun deleteFilesDirectory() {
        // Deletes the directory with its contents; a null directory is skipped.
        filesDirectory?.deleteRecursively()
    }
}
