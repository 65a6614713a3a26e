package com.instabug.apm.networking.mapping.sessions

import com.instabug.apm.cache.model.SessionCacheModel
import org.json.JSONObject

/** Adds a part of an APM session to the session's payload. */
interface SessionMapper {
    /**
     * Returns nothing; the data goes into sessionJsonObject.
     */
    fun addUiTraceData(model: SessionCacheModel, sessionJsonObject: JSONObject)
}
