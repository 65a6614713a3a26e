package com.instabug.library.sessionV3.cache

import com.instabug.library.SessionManager
import com.instabug.library.model.common.Session

/**
 * The V3 sessions the SDK still holds: the running one.
 */
object SessionCacheManager {
    @JvmStatic
    fun getSessions(): List<Session> = listOfNotNull(SessionManager.getInstance().runningSession)
}
