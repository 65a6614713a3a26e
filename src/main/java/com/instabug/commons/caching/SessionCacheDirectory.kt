package com.instabug.commons.caching

import java.io.File

interface SessionCacheDirectory {
    /**
     * Directories of earlier sessions, each named by its session id.
     */
    fun getOldSessionsDirectories(): List<File>

    /**
     * Null when there is no running session or no application context.
     */
    fun getCurrentSessionDirectory(): File?
}
