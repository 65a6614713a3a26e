package com.instabug.library.sessionreplay

import com.instabug.library.sessionreplay.model.SessionReplayLog

/**
 * Adapter that forwards logs to a [LogWriter] for asynchronous storing.
 */
internal class LogWriterAdapter(
    private val store: LogWriter
) : SessionReplayStoreContract {

    fun storeLog(log: SessionReplayLog) {
        store.storeLogAsync(log)
    }

    /**
     * Forwards to storeLog, which queues the log through storeLogAsync and returns no result.
     */
    override fun invoke(log: SessionReplayLog) {
        storeLog(log)
    }
}
