/*
 * Bundles the migration output: the ANR incidents found, the migrated session ids, and the
 * migrated timestamps.
 */
package com.instabug.bganr

import com.instabug.anr.model.AnrIncident

internal data class MigrationResult(
    val incidents: List<AnrIncident>,
    val migratedSessions: List<String>,
    val migratedTimeStamps: List<Long>,
)
