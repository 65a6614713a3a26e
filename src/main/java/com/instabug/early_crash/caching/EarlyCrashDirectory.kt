/*
 * Names the "early_crashes" subdirectory, which holds one "<id>.txt" file per cached crash. Its
 * factory builds the directory from a context and a root folder, and returns null when either is
 * missing or the root cannot be turned into a Directory.
 */
package com.instabug.early_crash.caching

import android.content.Context
import com.instabug.library.internal.filestore.Directory
import com.instabug.library.internal.filestore.DirectoryFactory
import com.instabug.library.util.extenstions.toDirectory
import java.io.File

internal class EarlyCrashDirectory(parent: Directory) : Directory(parent, "early_crashes") {

    fun fileFor(id: String): File = File(this, "$id.txt")

    internal class EarlyCrashDirectoryFactory(
        private val ctxGetter: () -> Context?,
        private val rootDirGetter: (Context) -> File?,
    ) : DirectoryFactory<EarlyCrashDirectory> {

        override fun invoke(): EarlyCrashDirectory? {
            val ctx = ctxGetter.invoke() ?: return null
            val rootDir = rootDirGetter.invoke(ctx) ?: return null
            val parentDir = rootDir.toDirectory() ?: return null
            return EarlyCrashDirectory(parentDir)
        }
    }
}
