/*
 * Holds the single running V3 session and moves it through start, rating-dialog records and stop.
 * Events enter through emit, which either runs them at once or queues them under "v3-session". All
 * events reach the synchronized handleEvent, so they apply one at a time. A stopped session goes
 * to SessionCacheManager, after which the finished event is posted and a sync is requested.
 */
package com.instabug.library.sessionV3.manager

import com.instabug.library.SessionManager
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.model.v3Session.SessionEvent
import com.instabug.library.sessionV3.cache.SessionCacheManager
import com.instabug.library.sessionV3.providers.SessionDataProvider
import com.instabug.library.sessionV3.ratingDialogDetection.RatingDialogSessionData
import com.instabug.library.sessionV3.sync.V3SessionsSyncer
import com.instabug.library.settings.SettingsManager
import com.instabug.library.util.TimeUtils
import com.instabug.library.util.extenstions.logVerbose
import com.instabug.library.util.threading.PoolProvider
import java.util.UUID

/**
 * Keeps the running V3 session and what is recorded on it.
 */
internal object SessionV3Manager : SessionDataProvider {

    class SessionV3(val id: String, val startTime: Long, val isManual: Boolean) {
        /**
         * Filled after construction, either by dialogs detected here or when SessionCacheManager
         * rebuilds a stored session.
         */
        val ratingDialogs = mutableListOf<RatingDialogSessionData>()
    }

    /**
     * Volatile so that readers such as isSessionActive and SessionCacheManager.getSessions see the
     * latest value from other threads. Only handleEvent changes it.
     */
    @Volatile
    var runningSession: SessionV3? = null
        private set

    override fun isSessionActive(): Boolean = runningSession != null

    @JvmStatic
    @Synchronized
    fun handleEvent(event: SessionEvent) {
        // A start while a session is running is ignored. A stop or a rating dialog with no session
        // running is also ignored.
        when (event) {
            is SessionEvent.Start -> if (runningSession == null) {
                // The SDK session started just before shares its id, under which the features keep their data.
                val sessionId = SessionManager.getInstance().runningSession?.id ?: UUID.randomUUID().toString()
                val session = SessionV3(sessionId, TimeUtils.currentTimeMillis(), event.isManual)
                runningSession = session
                logVerbose("V3 session started (manual: ${event.isManual})")
                // The settings' sessions count, converted to UInt, is sent with the start event.
                val partialId = SettingsManager.getInstance().sessionsCount.toUInt()
                IBGCoreEventPublisher.post(IBGSdkCoreEvent.V3Session.V3StartedInForeground(session.id, session.startTime, partialId))
            }
            is SessionEvent.Stop -> runningSession?.let { session ->
                runningSession = null
                // Cached before the sync is requested, so the sync can find this session among the
                // finished ones.
                SessionCacheManager.addFinished(session)
                IBGCoreEventPublisher.post(IBGSdkCoreEvent.V3Session.V3SessionFinished)
                V3SessionsSyncer.sync()
            }
            is SessionEvent.RatingDialogDetected -> runningSession?.ratingDialogs?.add(event.data)
        }
    }

    /**
     * Handles the event on the calling thread when [handleNow], else on the sessions queue.
     */
    @JvmStatic
    fun emit(event: SessionEvent, handleNow: Boolean) {
        // Queued handling returns at once. Events queued this way run through the same
        // synchronized handleEvent as immediate ones.
        if (handleNow) handleEvent(event) else PoolProvider.postOrderedIOTask("v3-session") { handleEvent(event) }
    }
}
