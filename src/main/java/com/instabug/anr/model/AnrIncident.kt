/*
 * Represents an ANR incident built from a trace stream and written to JSON for the ANR cache. The
 * Builder parses the trace into thread details and labels it a background or foreground ANR by the
 * non-fatal flag, which also decides the incident's type. The version and version tag are set
 * after construction and appear only in toJson.
 */
package com.instabug.anr.model

import android.content.Context
import com.instabug.bganr.AnrTraceParser
import com.instabug.commons.models.Incident
import com.instabug.commons.models.IncidentMetadata
import com.instabug.library.model.State
import org.json.JSONObject
import java.io.File
import java.io.InputStream

/**
 * An ANR of a session: [threadsDetails] holds the parsed trace; a background ANR is non-fatal.
 */
class AnrIncident(
    val sessionId: String,
    override val metadata: IncidentMetadata,
    val isNonFatal: Boolean,
    val threadsDetails: JSONObject,
    val state: State?,
    val screenshotsDir: File?,
) : Incident {
    override val type: Incident.Type
        get() = if (isNonFatal) Incident.Type.BG_ANR else Incident.Type.ANR

    private var version = 0

    var versionTag: String? = null

    fun setVersion(version: Int) {
        this.version = version
    }

    /**
     * JSONObject.put drops a key whose value is null, so a missing tag or screenshots directory
     * leaves no key.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("id", metadata.uuid)
        .put("session_id", sessionId)
        .put("type", type.name)
        .put("version", version)
        .put("version_tag", versionTag)
        .put("threads_details", threadsDetails)
        .put("screenshots_dir", screenshotsDir?.path)

    class Builder {
        fun build(
            context: Context,
            trace: InputStream,
            state: State?,
            metadata: IncidentMetadata,
            sessionId: String,
            screenshotsDir: File?,
            isNonFatal: Boolean,
        ): AnrIncident? {
            val exception = if (isNonFatal) "BackgroundANRError" else "ANRError"
            // use closes the stream once parsing ends, even when it throws.
            val threads = trace.use { AnrTraceParser().parse(it, "Application Not Responding", exception) }
            return AnrIncident(sessionId, metadata, isNonFatal, threads, state, screenshotsDir)
        }
    }
}
