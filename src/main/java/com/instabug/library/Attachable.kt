package com.instabug.library

/**
 * A files directory that can be attached; attaching makes sure the directory exists.
 */
interface Attachable : FilesCacheDirectory {
    fun attach() {
        // Creates missing parents too; a null directory is skipped.
        filesDirectory?.mkdirs()
    }
}
