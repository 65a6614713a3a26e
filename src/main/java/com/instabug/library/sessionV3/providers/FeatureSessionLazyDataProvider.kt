package com.instabug.library.sessionV3.providers

/** A feature's answer, per core session id, when session data is about to be sent. */
interface FeatureSessionLazyDataProvider {
    /**
     * Values are keyed by session id; their type is the feature's own.
     */
    fun isDataReady(sessionIds: List<String>): Map<String, Any?>
}
