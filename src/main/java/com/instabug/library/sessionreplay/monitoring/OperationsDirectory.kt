/*
 * Models the monitoring directory under the files directory. Each subdirectory is one span's store
 * and is listed as an entry, and the parent points at the running span's subdirectory. The factory
 * builds a fresh view on each call, with the span id current at that moment.
 */
package com.instabug.library.sessionreplay.monitoring

import android.content.Context
import com.instabug.library.internal.filestore.Directory
import com.instabug.library.internal.filestore.SelectionContext
import java.io.File

/**
 * The monitoring root: its children are the spans' directories and its parent is the running
 * span's directory (null when no span runs).
 */
internal class OperationsDirectory(root: File, private val spanId: String?) :
    SelectionContext(root, "session-replay-monitoring") {

    /**
     * listFiles gives null when the path is not a readable directory, and that yields an empty
     * list.
     */
    val entries: List<DirectoryEntry>
        get() = listFiles()?.filter { it.isDirectory }?.map { DirectoryEntry(this, it.name) } ?: emptyList()

    override val children: List<Directory>
        get() = entries

    override val parent: Directory?
        get() = spanId?.let { Directory(this, it) }

    class OperationsDirectoryFactory(
        private val ctxGetter: () -> Context?,
        private val baseDirectoryGetter: (Context) -> File?,
    ) {
        @Volatile
        private var currentSpanId: String? = null

        fun setCurrentSpanId(spanId: String?) {
            currentSpanId = spanId
        }

        operator fun invoke(): OperationsDirectory? =
            ctxGetter()?.let(baseDirectoryGetter)?.let { OperationsDirectory(it, currentSpanId) }
    }
}

internal class DirectoryEntry(parent: File, val id: String) : Directory(parent, id)
