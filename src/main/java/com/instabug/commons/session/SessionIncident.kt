package com.instabug.commons.session

import com.instabug.commons.models.Incident

/**
 * An incident linked to a session.
 * - [validationStatus] > 0 marks the incident as validated.
 * - [validationStatus] defaults to 0.
 */
internal data class SessionIncident(
    val sessionId: String,
    val incidentId: String?,
    val incidentType: Incident.Type,
    val validationStatus: Int = 0,
    val id: Long = System.currentTimeMillis()
) {
    /**
     * Any positive status counts as validated, so values other than 1 also pass.
     */
    val isValidated: Boolean
        get() = validationStatus > 0
}
