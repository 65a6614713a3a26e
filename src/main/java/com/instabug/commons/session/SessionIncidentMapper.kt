package com.instabug.commons.session

import com.instabug.commons.models.Incident
import com.instabug.library.model.v3Session.IBGSessionData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps [Incident.Type] to the short code used as a key in the session data JSON.
 */
private fun Incident.Type.toTypeCode(): String = when (this) {
    // These codes become the JSON keys; changing one changes the stored data.
    Incident.Type.ANR -> "anr"
    Incident.Type.BG_ANR -> "bg_anr"
    Incident.Type.FatalHang -> "fh"
    Incident.Type.FatalCrash -> "f"
    Incident.Type.NonFatalCrash -> "nf"
    Incident.Type.NDKCrash -> "ndkc"
    Incident.Type.Termination -> "ats"
}

/**
 * Incidents with a null ID are dropped, so a type's list can end up empty.
 */
private fun Map<String, List<SessionIncident>>.extractIncidentIds(): Map<String, List<String>> =
    mapValues { (_, sessionIncidents) ->
        sessionIncidents.mapNotNull { it.incidentId }
    }

private fun Map<String, List<String>>.toSessionData() = IBGSessionData(
    "cd",
    toJson()
)

/**
 * Maps a list of [SessionIncident] entries into a map of session ID to [IBGSessionData].
 * @param incidents the list of all incident entries to map from
 * @return a map of session IDs to their built, datasyncable ready session data
 */
internal fun toSessionDataMap(incidents: List<SessionIncident>): Map<String, IBGSessionData> =
    groupBySessionId(incidents)
        .mapValues { (_, sessionIncidents) -> buildSessionData(sessionIncidents) }

/**
 * With an empty list this yields "cd" data with an empty JSON object.
 */
internal fun buildSessionData(incidents: List<SessionIncident>): IBGSessionData = incidents
    .groupByType()
    .extractIncidentIds()
    .toSessionData()

/**
 * Groups session incidents by their session ID.
 *
 * @return a map where each key is the session ID and the value is a list of incidents for that session.
 */
internal fun groupBySessionId(incidents: List<SessionIncident>): Map<String, List<SessionIncident>> =
    incidents.groupBy { it.sessionId }

/**
 * Groups session incidents by their incident type.
 *
 * @return a map where each key is the type code of an [Incident.Type] and the value is a list of [SessionIncident] for that type.
 */
private fun List<SessionIncident>.groupByType(): Map<String, List<SessionIncident>> =
    groupBy { it.incidentType }
        .mapKeys { it.key.toTypeCode() }

/**
 * Merges linked sessions with empty sessions.
 *
 * @param linkedSessions a map of session IDs to their `IBGSessionData` that are linked to incidents.
 * @param fullSessions a list of all session IDs.
 * @return a map containing all session IDs.
 */
internal fun mergeSessionData(
    linkedSessions: Map<String, IBGSessionData>,
    fullSessions: List<String>
): Map<String, IBGSessionData> {
    // Sessions with no incidents still get "cd" data, holding an empty JSON object.
    val emptySessions = fullSessions
        .minus(linkedSessions.keys)
        .associateWith { IBGSessionData("cd", JSONObject()) }

    // Linked entries come second, so on a shared key they replace the empty placeholder.
    return emptySessions + linkedSessions
}

private fun Map<String, List<String>>.toJson(): JSONObject {
    val json = JSONObject()
    // An empty ID list maps to null and is then skipped, so types whose incidents all lack IDs
    // leave no key; a session with only such incidents yields an empty object.
    this.mapValues {

        if (it.value.isEmpty()) null
        else JSONArray(it.value)

    }
        .forEach { (key, value) ->
            value?.let {
                json.put(key, it)
            }
        }
    return json
}
