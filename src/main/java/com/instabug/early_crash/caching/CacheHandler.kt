package com.instabug.early_crash.caching

import com.instabug.early_crash.threading.CacheExecutionMode
import org.json.JSONObject

/**
 * Each operation runs under the execution mode passed in.
 */
internal interface CacheHandler {
    fun getIds(execMode: CacheExecutionMode): List<String>

    fun delete(id: String, execMode: CacheExecutionMode)

    // Saved inline by default, so a crash is on disk before the crashing process goes on.
    fun save(id: Long, crashJson: JSONObject, execMode: CacheExecutionMode = CacheExecutionMode.getSyncExecutor())

    fun get(id: String, execMode: CacheExecutionMode): JSONObject?

    fun getMostRecent(execMode: CacheExecutionMode = CacheExecutionMode.getSyncExecutor()): Pair<String, JSONObject>?

    fun trimToLimit(limit: Int, execMode: CacheExecutionMode)

    fun clear(execMode: CacheExecutionMode)
}

/**
 * Another name for CacheHandler, not a separate type.
 */
internal typealias EarlyCrashCache = CacheHandler
