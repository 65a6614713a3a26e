package com.instabug.library.logscollection

import com.instabug.library.sessionreplay.model.SessionReplayLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps one collected log.
 */
interface LogStore : (SessionReplayLog) -> Unit

/**
 * The log stores the products register at their init; each collected log is handed to every one.
 */
internal object LogStores {
    private val stores = CopyOnWriteArrayList<LogStore>()

    /**
     * addIfAbsent means a store registered twice still gets each log once.
     */
    fun register(store: LogStore) = stores.addIfAbsent(store)

    /**
     * Copy-on-write: a store registered while a log is being handed out gets only later logs.
     */
    fun store(log: SessionReplayLog) = stores.forEach { it(log) }
}
