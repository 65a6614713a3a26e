/*
 * Serializes finished V3 sessions into one JSON array string in the core preferences and rebuilds
 * them on every read, with no copy kept in memory. getSessions appends the running session from
 * SessionV3Manager after the finished ones. The synchronized methods keep each read, append and
 * rewrite of the stored string from interleaving.
 */
package com.instabug.library.sessionV3.cache

import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.sessionV3.manager.SessionV3Manager
import com.instabug.library.sessionV3.manager.SessionV3Manager.SessionV3
import com.instabug.library.sessionV3.ratingDialogDetection.RatingDialogSessionData
import org.json.JSONArray
import org.json.JSONObject

/**
 * The V3 sessions the SDK still holds: the finished ones not sent yet, kept in the core preferences
 * across launches, and the running one.
 */
internal object SessionCacheManager {
    /**
     * Defaults to an empty JSON array, so the first read yields no finished sessions.
     */
    private var finishedSessions: String by CoreServiceLocator.corePref("v3_finished_sessions", "[]")

    @JvmStatic
    fun getSessions(): List<SessionV3> = getFinishedSessions() + listOfNotNull(SessionV3Manager.runningSession)

    @Synchronized
    fun getFinishedSessions(): List<SessionV3> =
        JSONArray(finishedSessions).let { array -> (0 until array.length()).map { array.getJSONObject(it).toSession() } }

    @Synchronized
    fun addFinished(session: SessionV3) {
        // Appends without checking ids, so finishing the same session twice stores two entries.
        finishedSessions = JSONArray(finishedSessions).put(session.toJson()).toString()
    }

    /** Drops the finished sessions once they are sent. */
    @Synchronized
    fun removeFinished(sessionIds: Collection<String>) {
        // Decodes the stored sessions, drops every entry whose id is listed (duplicates included)
        // and writes the rest back. For example, stored sessions a and b with ids [a] leave only
        // b.
        finishedSessions = JSONArray(getFinishedSessions().filter { it.id !in sessionIds }.map { it.toJson() }).toString()
    }

    /**
     * Uses the short keys id, st, m and rd. Each rating dialog becomes a [timestamp, duration,
     * keyboardOpenedDuration] array, which toSession reads back by position.
     */
    private fun SessionV3.toJson() = JSONObject().put("id", id).put("st", startTime).put("m", isManual).put(
        "rd", JSONArray(ratingDialogs.map { JSONArray(listOf(it.timestamp, it.duration, it.keyboardOpenedDuration)) })
    )

    private fun JSONObject.toSession() = SessionV3(getString("id"), getLong("st"), getBoolean("m")).also { session ->
        val dialogs = getJSONArray("rd")
        (0 until dialogs.length()).map(dialogs::getJSONArray)
            .mapTo(session.ratingDialogs) { RatingDialogSessionData(it.getLong(0), it.getLong(1), it.getLong(2)) }
    }
}
