package com.instabug.library.sessionV3.cache

import com.instabug.library.sessionV3.manager.SessionV3Manager

/**
 * The V3 sessions the SDK still holds: the running one.
 */
internal object SessionCacheManager {
    @JvmStatic
    fun getSessions(): List<SessionV3Manager.SessionV3> = listOfNotNull(SessionV3Manager.runningSession)
}
