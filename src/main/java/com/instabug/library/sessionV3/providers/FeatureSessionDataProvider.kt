package com.instabug.library.sessionV3.providers

import com.instabug.library.model.v3Session.IBGSessionData

/** A feature's data for the given core sessions, by session id, as the V3 sessions sync sends it. */
fun interface FeatureSessionDataProvider {
    /**
     * Returns a map keyed by session id, one data entry each.
     */
    fun getSessionsData(sessionIds: List<String>): Map<String, IBGSessionData>
}
