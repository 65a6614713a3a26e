package com.instabug.commons.session

import com.instabug.commons.models.Incident
import com.instabug.library.model.v3Session.IBGSessionData
import com.instabug.library.sessionV3.providers.FeatureSessionDataProvider
import com.instabug.library.sessionV3.providers.FeatureSessionLazyDataProvider

/**
 * The incidents of each session. A registered type waits unvalidated until an incident of that type,
 * or its absence (a null id), is reported for the session.
 */
internal class SessionIncidentManager : FeatureSessionDataProvider, FeatureSessionLazyDataProvider {
    private val incidents = mutableListOf<SessionIncident>()

    @Synchronized
    fun registerIncidentType(sessionId: String, type: Incident.Type) {
        // If the session already has an entry of this type, reported or not, registering again
        // adds nothing.
        if (incidents.none { it.sessionId == sessionId && it.incidentType == type }) {
            incidents.add(SessionIncident(sessionId, null, type))
        }
    }

    @Synchronized
    fun reportIncident(sessionId: String, incidentId: String?, type: Incident.Type) {
        // Drops only the waiting entry of this type. Incidents reported earlier stay, so one
        // session can hold several of a type.
        incidents.removeAll { it.sessionId == sessionId && it.incidentType == type && !it.isValidated }
        // Stored even with a null id, which records that no incident of this type happened.
        incidents.add(SessionIncident(sessionId, incidentId, type, validationStatus = 1))
    }

    /**
     * The crash data of the given sessions; sessions without incidents get empty data.
     */
    @Synchronized
    override fun getSessionsData(sessionIds: List<String>): Map<String, IBGSessionData> =
        mergeSessionData(toSessionDataMap(incidents.filter { it.sessionId in sessionIds }), sessionIds)

    /**
     * A session's crash data is ready once its incidents were reported, or when no type was
     * registered for it.
     */
    @Synchronized
    override fun isDataReady(sessionIds: List<String>): Map<String, Any?> = sessionIds.associateWith { id ->
        incidents.filter { it.sessionId == id }.let { it.isEmpty() || it.any(SessionIncident::isValidated) }
    }
}
