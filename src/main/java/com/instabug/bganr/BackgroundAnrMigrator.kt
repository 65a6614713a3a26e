/*
 * Turns leftover sessions in the crashes cache into ANR incidents by matching each session against
 * the app's recorded process exit info. Each session's start time is read from a marker file.
 * Sessions without one are marked migrated. The rest are walked newest first, so each session only
 * looks at exit info older than the start of the next newer session. When an ANR exit info's trace
 * fits a session's baseline trace file, that file is renamed as validated. An incident is then
 * built from it and the serialized state snapshot and added to AnrCache. Configuration flags
 * decide whether fatal and non-fatal incidents are migrated at all.
 */
package com.instabug.bganr

import android.content.Context
import com.instabug.anr.cache.AnrCache
import com.instabug.anr.model.AnrIncident
import com.instabug.commons.ExitInfo
import com.instabug.commons.ExitInfoExtractor
import com.instabug.commons.ExitInfoUtils
import com.instabug.commons.caching.CrashesCacheDir
import com.instabug.commons.caching.SessionCacheDirectory
import com.instabug.commons.logging.getOrReportError
import com.instabug.commons.logging.logVerbose
import com.instabug.commons.logging.runOrReportError
import com.instabug.commons.models.IncidentMetadata
import com.instabug.commons.snapshot.StateSnapshotCaptor
import com.instabug.commons.snapshot.rename
import com.instabug.commons.utils.dropReproStepsIfNeeded
import com.instabug.commons.utils.getScreenshotsDir
import com.instabug.commons.utils.modifyWithHubData
import com.instabug.library.SpansCacheDirectory
import com.instabug.library.model.State
import java.io.File
import java.io.ObjectInputStream

/**
 * Holds only the constructor dependencies, so no state carries over between migrate calls.
 */
internal class BackgroundAnrMigrator(
    private val crashesCacheDir: SessionCacheDirectory,
    private val exitInfoExtractor: ExitInfoExtractor,
    private val reproScreenshotsDir: SpansCacheDirectory,
    private val configurationsProvider: ConfigurationsProvider,
) : AnrMigrator {

    @Suppress("KotlinConstantConditions")
    override fun migrate(ctx: Context): MigrationResult {
        // Read before runCatching so the fallback result can still list every old session name
        // when processing throws.
        val oldSessions = crashesCacheDir.getOldSessionsDirectories()
        val incidentStartTimes = mutableListOf<Long>()
        return runCatching {
            val spannedIncidents = mutableListOf<AnrIncident?>()
            // Starts at Long.MAX_VALUE so the newest session accepts any exit info. Each older one
            // is bounded by the start time of the session handled just before it. With sessions
            // started at 300 and 100, session 300 takes timestamps below MAX_VALUE and session 100
            // takes timestamps below 300.
            var lastSessionStartTime = Long.MAX_VALUE
            // After sortedByDescending, elements flow one at a time through the later steps, so
            // the onEach that updates lastSessionStartTime runs before the next session is
            // validated.
            oldSessions.asSequence()
                .map { it.toDirAndStartTime() }
                .onEach { it.markAsMigratedIfNoStartTime() }
                .filter { it.second != null }
                .sortedByDescending { it.second }
                .onEach { logVerbose("ANRs-V2 -> Processing session ${it.first.name}") }
                .map { ctx.validateSession(it, lastSessionStartTime) }
                .onEach { lastSessionStartTime = it.startTime }
                .onEach { it.lastAnrTime?.let(incidentStartTimes::add) }
                .filterIsInstance<ValidationResult.Incident>()
                .mapTo(spannedIncidents) { createAnrIncident(ctx, it) }
            // migratedSessions names every old session, even skipped ones or ones with no
            // incident, while migratedTimeStamps holds only times of matched ANRs.
            MigrationResult(
                incidents = spannedIncidents.filterNotNull(),
                migratedSessions = oldSessions.map { session -> session.name },
                migratedTimeStamps = incidentStartTimes,
            )
        }.getOrReportError(
            fallbackValue = MigrationResult(
                incidents = emptyList(),
                migratedSessions = oldSessions.map { session -> session.name },
                migratedTimeStamps = emptyList()
            ),
            message = "Failed to migrate Background ANRs",
            private = false
        )
    }

    /**
     * Marks a session without a start time as migrated by renaming its
     * baseline trace file, if there is one.
     */
    private fun Pair<File, Long?>.markAsMigratedIfNoStartTime() {
        // Sessions that have a start time return here untouched; only timeless ones get their
        // baseline trace renamed.
        val dir = first.takeIf { second == null } ?: return

        runCatching {
            TraceFileLocator.find(dir)?.rename("trace-mig.txt")
            logVerbose("ANRs-V2 -> Session ${dir.name} marked as migrated (no start time available)")
        }.runOrReportError("ANRs-V2 -> Couldn't mark timeless session as migrated")
    }

    private fun Context.validateSession(
        dirAndStartTime: Pair<File, Long?>,
        lastSessionStartTime: Long,
    ): ValidationResult {
        val (dir, startTime) = dirAndStartTime

        // A lookup error is reported and treated the same as having no baseline trace file.
        val baselineTraceFile = runCatching {
            TraceFileLocator.find(dir)
        }.getOrReportError(
            fallbackValue = null,
            message = "ANRs-V2 -> Error while searching for baseline file"
        )

        // startTime is non-null here because migrate filters out null start times before calling
        // this.
        if (baselineTraceFile == null) return ValidationResult.NoIncident(requireNotNull(startTime))

        var lastAnrTime: Long? = null

        val validation = runCatching {
            val exitInfos = exitInfoExtractor.extract(this, requireNotNull(startTime)).exitInfos
            logVerbose("ANRs-V2 -> Reasonable Info for session ${dir.name} $exitInfos")
            val prominentInfo = exitInfos.lastOrNull { it.timestamp < lastSessionStartTime }
            logVerbose("ANRs-V2 -> Prominent info for session ${dir.name} $prominentInfo")
            // Both checks must pass for an incident. hasMatchingTrace overwrites the baseline file
            // as a side effect, so it runs only for ANR exit info.
            val incidentInfo = prominentInfo
                ?.takeIf { exitInfo -> ExitInfoUtils.isAnr(exitInfo) }
                ?.takeIf { exitInfo -> baselineTraceFile.hasMatchingTrace(exitInfo) }

            // Kept outside the runCatching block so the default result below still carries the ANR
            // time if a later rename throws.
            lastAnrTime = incidentInfo?.timestamp

            incidentInfo?.let {
                logVerbose("ANRs-V2 -> An incident detected for session ${dir.name}")
                // The validated name is what TraceFileLocator.findValidated searches for when
                // createAnrIncident runs.
                baselineTraceFile.rename("trace-vld.txt")
                dirAndStartTime.buildValidationResult(it, lastAnrTime)
            } ?: run {
                logVerbose("ANRs-V2 -> No incidents detected for session ${dir.name}")
                baselineTraceFile.rename("trace-mig.txt")
                ValidationResult.NoIncident(startTime, lastAnrTime)
            }
        }.runOrReportError("ANRs-V2 -> Couldn't validate session")

        // On any failure the baseline file gets the migrated name, the same end state as a session
        // with no incident.
        validation
            .onFailure { baselineTraceFile.rename("trace-mig.txt") }

        return validation.getOrDefault(
            defaultValue = ValidationResult.NoIncident(requireNotNull(startTime), lastAnrTime)
        )
    }

    /**
     * Creates a validation result representing an incident
     */
    private fun Pair<File, Long?>.buildValidationResult(
        exitInfo: ExitInfo,
        lastAnrTime: Long?,
    ): ValidationResult {
        return ValidationResult.Incident(
            dir = first,
            startTime = requireNotNull(second),
            isNonFatal = !ExitInfoUtils.isFatal(exitInfo),
            lastAnrTime = lastAnrTime,
        )
    }

    /**
     * Replaces this file's content with the exit info's trace stream; the Boolean is whatever
     * readTraceStream returns.
     */
    private fun File.hasMatchingTrace(exitInfo: ExitInfo): Boolean {
        // The trace of the exit info is written into this file
        return ExitInfoUtils.readTraceStream(exitInfo) { traceInput ->
            outputStream().use { traceOutput ->
                traceInput.copyTo(traceOutput)
            }
        }
    }

    private fun createAnrIncident(
        context: Context,
        result: ValidationResult.Incident
    ): AnrIncident? {
        val dir = result.dir
        val isNonFatal = result.isNonFatal

        // Search validated trace file
        val validatedTraceFile = runCatching {
            // A lookup error or a missing validated file yields no incident.
            TraceFileLocator.findValidated(dir)
        }.getOrReportError(
            fallbackValue = null,
            message = "ANRs-V2 -> Error while searching for validated trace file"
        ) ?: return null

        // The given trace file is valid, so we are migrating data which may be saved in serialized state file if exist
        if (!isMigrationEnabled(isNonFatal) && !isAllowedToMigrate(isNonFatal)) return null

        // Reached only for a non-fatal incident with isEnabled on, or a fatal one with
        // isFatalMigrationEnabled on. Otherwise the file keeps its validated name.
        return runCatching {
            // Read the state snapshot saved for the session.
            val serializedState = readSerializedState(dir)
            serializedState.modifyWithHubData()
            serializedState.dropReproStepsIfNeeded(16)
            // Screenshots are looked up only when a state snapshot was read; otherwise
            // screenshotsDir stays null.
            val screenshotsDir = serializedState?.getScreenshotsDir(
                reproScreenshotsDir,
                16,
            )

            val incident = AnrIncident.Builder().build(
                context,
                validatedTraceFile.inputStream(),
                serializedState,
                IncidentMetadata.create(),
                dir.name,
                screenshotsDir,
                isNonFatal,
            )
            // Versioning, renaming and caching happen only when the builder returns an incident. A
            // null result leaves the trace under its validated name.
            incident?.let {
                it.setVersion(1)
                validatedTraceFile.rename("trace-mig.txt")
                it.versionTag = "v2"
                AnrCache.add(it)
                logVerbose("ANRs-V2 -> Session ${dir.name} migrated")
            }
            incident
        }.onFailure { validatedTraceFile.rename("trace-mig.txt") }
            .getOrReportError(
                fallbackValue = null,
                message = "ANRs-V2 -> Error while creating Anr incident."
            )
    }

    /**
     * True only for non-fatal incidents; isAllowedToMigrate covers fatal ones, so at most one of
     * the two can be true for a given incident.
     */
    private fun isMigrationEnabled(isNonFatal: Boolean) = isNonFatal && configurationsProvider.isEnabled()

    private fun isAllowedToMigrate(isNonFatal: Boolean): Boolean {
        return !isNonFatal &&
                configurationsProvider.isFatalMigrationEnabled()
    }

    /**
     * A marker named "12345-sst" yields 12345. A non-numeric name, a missing marker, or an error
     * during lookup all give a null start time.
     */
    private fun File.toDirAndStartTime(): Pair<File, Long?> = runCatching {
        val startTimeMarker = CrashesCacheDir.findStartTimeMarker(this)

        val startTime = startTimeMarker?.name
            ?.let { it.removeSuffix("-sst") }
            ?.toLongOrNull()

        this to startTime
    }.getOrReportError(
        fallbackValue = this to null,
        message = "ANRs-V2 -> Couldn't extract session start time"
    )

    /**
     * The current snapshot file wins over the old one; null is returned when neither exists.
     */
    private fun findSnapshotFile(dir: File): File? {
        val snapshotFile = StateSnapshotCaptor.getSnapshotFile(dir)

        if (snapshotFile.exists()) return snapshotFile

        val oldSnapshotFile = StateSnapshotCaptor.getOldSnapshotFile(dir)
        return oldSnapshotFile.takeIf { it.exists() }
    }

    private fun readSerializedState(dir: File): State? {
        val serializedFile = findSnapshotFile(dir) ?: return null

        return runCatching {
            // An object that is not a State becomes null through the safe cast, and read errors
            // are reported and also give null.
            ObjectInputStream(serializedFile.inputStream()).use { it.readObject() as? State }
        }.getOrReportError(
            fallbackValue = null,
            message = "Error while reading serialized file."
        )
    }
}
