package com.instabug.library.sessionreplay.model

import org.json.JSONObject

/**
 * A log kept in a session replay: its type (NETWORK_LOG, SCREENSHOT, USER_STEP, IBG_LOG) and the
 * JSON line stored for it.
 */
interface SessionReplayLog {
    val logType: String
    /**
     * A null representation is counted as size 0 by DefaultSessionReplayMonitor.
     */
    val srJsonRep: JSONObject?
}
