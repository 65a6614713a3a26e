package com.instabug.bganr

import com.instabug.anr.model.Anr

/**
 * incidents carry session ids that are subtracted from migratedSessions to find sessions with no
 * incident.
 */
internal data class MigrationResult(
    val incidents: List<Anr>,
    val migratedSessions: List<String>,
    val migratedTimeStamps: List<Long>,
)
