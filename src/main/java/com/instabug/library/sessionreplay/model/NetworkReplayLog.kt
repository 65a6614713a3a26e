package com.instabug.library.sessionreplay.model

import com.instabug.library.apmokhttplogger.model.ApmNetworkLog
import com.instabug.library.sessionreplay.di.ServiceLocator
import org.json.JSONObject

/**
 * A completed network call kept in a session replay. Its texts (the request and response headers,
 * the call's only bodies of text) are cut to the replay's char limit for network logs.
 */
internal class NetworkReplayLog(log: ApmNetworkLog) : SessionReplayLog {
    override val logType = "NETWORK_LOG"
    /**
     * Read once for each log. take throws on a negative limit, so a negative configured value
     * fails construction.
     */
    private val charLimit = ServiceLocator.getConfigurations().getLimitForLogType(logType)
    /**
     * JSONObject.put with a null value removes the key, so missing headers or a missing error
     * leave their key out. The timestamp uses integer division by 1000, so 1_700_000_123_456
     * becomes 1_700_000_123.
     */
    override val srJsonRep: JSONObject = JSONObject().put("log_type", logType)
        .put("timestamp", log.startTime / 1000).put("url", log.url).put("method", log.method)
        .put("status_code", log.responseCode).put("duration", log.totalDuration)
        .put("request_headers", log.requestHeaders?.take(charLimit))
        .put("response_headers", log.responseHeaders?.take(charLimit))
        .put("error_message", log.errorMessage)
}
