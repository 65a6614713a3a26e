package com.instabug.apm.handler.session

import android.content.ContentValues
import com.instabug.library.internal.storage.cache.db.DatabaseManager
import com.instabug.library.model.common.Session

/**
 * APM's sessions: one starts with each core session, is kept in apm_session_table with the core
 * session's id, and is told to the session observers.
 */
class SessionHandler(private val databaseManager: DatabaseManager) {

    /**
     * Volatile, so threads that read without the lock still see the latest session.
     */
    @Volatile
    var currentSession: Session? = null
        private set

    private var lastSession: Session? = null

    @Synchronized
    fun startSession(coreSessionId: String, startTime: Long) {
        // The inserted row's id becomes the APM session's id, as a string.
        val id = databaseManager.openDatabase().insert(
            "apm_session_table", null, ContentValues().apply {
                put("core_session_id", coreSessionId)
                put("core_session_version", "V3")
            }
        )
        val session = Session(id.toString(), startTime)
        currentSession = session
        // Observers are told while the lock is held. lastSession is the one ended before, or null
        // on the first start.
        SessionObservers.notifyNewSession(session, lastSession)
    }

    @Synchronized
    fun endSession() {
        // With no current session this does nothing and keeps the earlier lastSession.
        lastSession = currentSession ?: return
        currentSession = null
    }
}
