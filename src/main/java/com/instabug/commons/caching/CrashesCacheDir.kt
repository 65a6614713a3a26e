package com.instabug.commons.caching

import android.content.Context
import com.instabug.library.core.InstabugCore
import com.instabug.library.util.extenstions.deleteRecursivelyDefensive
import java.io.File

/**
 * One directory per SDK session, named by the session id, holding a "<start millis>-sst" marker.
 * Directories of sessions other than the running one are old; an ended session of this process is
 * old too, as its exit is only known on the next launch.
 */
class CrashesCacheDir(private val ctxGetter: () -> Context?) : CacheWatcher(), SessionCacheDirectory {

    /**
     * Null while no context is available, so no session directories are found.
     */
    private val root: File?
        get() = ctxGetter()?.let { File(it.filesDir, "instabug/crashes") }

    override fun getCurrentSessionDirectory(): File? {
        val session = InstabugCore.getRunningSession() ?: return null
        val dir = File(root ?: return null, session.id)
        // The directory and marker are created once; a marker with any start time stops a second
        // one.
        if (findStartTimeMarker(dir) == null) {
            dir.mkdirs()
            File(dir, "${session.startTime}-sst").createNewFile()
        }
        return dir
    }

    override fun getOldSessionsDirectories(): List<File> {
        val currentId = InstabugCore.getRunningSession()?.id
        // Empty when the root is missing or cannot be listed.
        return root?.listFiles()?.filter { it.isDirectory && it.name != currentId }.orEmpty()
    }

    /**
     * An old session directory goes once its owners have removed their files from it, leaving only
     * its start-time marker.
     */
    override fun cleanse() {
        getOldSessionsDirectories()
            .filter { dir -> dir.listFiles()?.all { it.name.endsWith("-sst") } ?: true }
            .forEach { it.deleteRecursivelyDefensive() }
    }

    fun deleteFileDir() {
        // Deletes every session directory, the running one included.
        root?.deleteRecursivelyDefensive()
    }

    companion object {
        /**
         * The start-time marker of a session directory.
         */
        @JvmStatic
        fun findStartTimeMarker(dir: File): File? = dir.listFiles()?.firstOrNull { it.name.endsWith("-sst") }
    }
}
