/*
 * Runs background ANR capture as a plugin lifecycle delegate. Below Android 11 it only registers
 * its providers with the session syncer. Lifecycle and core events queue their work as ordered IO
 * tasks, and those tasks read and write the shared enabled flag. onStart computes the initial
 * state, onWake and onSleep start and stop the state snapshot monitor, and feature events toggle
 * the whole pipeline. Migrating earlier sessions reports their incidents, signals session data
 * readiness, records migrated timestamps and then starts the detector.
 */
package com.instabug.bganr

import android.content.Context
import com.instabug.anr.di.AnrServiceLocator
import com.instabug.commons.PluginDelegate
import com.instabug.commons.logging.logVerbose
import com.instabug.commons.logging.logWarning
import com.instabug.commons.logging.runOrReportError
import com.instabug.commons.models.Incident
import com.instabug.commons.snapshot.StateSnapshotCaptor
import com.instabug.commons.utils.VersionUtils
import com.instabug.library.core.InstabugCore
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.sessionV3.sync.V3SessionsSyncer
import com.instabug.library.sessionV3.sync.getAllFilter
import com.instabug.library.sessionV3.sync.getNoneFilter
import com.instabug.library.util.threading.PoolProvider
import java.io.File

internal class BackgroundAnrPlugin : PluginDelegate {
    /**
     * Assumed true until onStart recomputes it; while false, onWake and startBgAnrDetector skip
     * their work.
     */
    private var enabled: Boolean = true

    override fun onInit(context: Context) {
        BgAnrLocator.run {
            // Both registrations happen before the Android 11 check, so they take place on every
            // OS version.
            V3SessionsSyncer.registerDataProvider(sessionManager)
            listOf(sessionManager, migrationReadiness).forEach(V3SessionsSyncer::registerReadinessProvider)
        }
        // supported starting from android R
        if (!VersionUtils.isAtLeastR()) {
            logWarning("Instabug Background ANR is disabled because It's supported starting from Android 11.")
            return
        }
        // Watchers are added eagerly at init, before features are known; onStart removes them
        // again if the feature turns out to be off.
        addWatchers()
    }

    override fun onStart(context: Context) {
        if (!VersionUtils.isAtLeastR()) return
        postIoTask {
            // The feature counts as on when either the BG ANR flag or the ANR allowance is set.
            enabled = isFeatureEnabled()
            logVerbose("ANRs-V2 -> Initial state = $enabled")
            if (!enabled) removeWatchers()
            if (!BgAnrLocator.features.isCompanyEnabled) {
                logWarning(
                    "Background ANR wasn't enabled as the feature seems to be disabled for your " +
                            "Instabug company account. Please contact support for more information.",
                )
            }
            // Migration here needs isBgAnrAllowed specifically; isEnabled alone is not enough.
            if (BgAnrLocator.features.isBgAnrAllowed) {
                BgAnrLocator.context?.let { migrateSessions(it) }
            }
        }
    }

    override fun onWake() {
        if (!VersionUtils.isAtLeastR()) return
        logVerbose("ANRs-V2 -> Plugin is waking..")
        postIoTask {
            if (!enabled) return@postIoTask

            // Incident types are registered and the monitor started before the baseline and
            // migration, so the current session is tracked first.
            registerIncidentTypesIfEnabled()
            startMonitor()
            createCurrentSessionBaseline()

            BgAnrLocator.context?.let { migrateSessions(it) }
        }
    }

    override fun onSleep() {
        if (!VersionUtils.isAtLeastR()) return
        postIoTask {
            stopMonitor()
            // Cleansing consent is applied after the monitor stops, on the same queue.
            applyConsentOnCleansing()
        }
    }

    override fun onCoreEvent(sdkCoreEvent: IBGSdkCoreEvent) {
        if (!VersionUtils.isAtLeastR()) return
        when (sdkCoreEvent) {
            is IBGSdkCoreEvent.FeaturesFetched -> {
                logVerbose("ANRs-V2 -> received features fetched")
                postIoTask {
                    // The response is stored in the same task before onFeatureStateChange runs, so
                    // the re-evaluation comes after the store.
                    BgAnrLocator.featureCache.storeResponse(sdkCoreEvent.response)
                    onFeatureStateChange()
                }
            }

            is IBGSdkCoreEvent.Features -> {
                logVerbose("ANRs-V2 -> received features")
                postIoTask(::onFeatureStateChange)
            }

            is IBGSdkCoreEvent.NetworkActivated -> {
                logVerbose("ANRs-V2 -> received network activated")
                postIoTask(::onFeatureStateChange)
            }

            else -> Unit
        }
    }

    override fun onRelease() {
    }

    private fun postIoTask(task: () -> Unit) {
        // Every task is posted under the one "bg-anr-op" key of the ordered IO pool.
        PoolProvider.postOrderedIOTask("bg-anr-op") {
            task()
        }
    }

    private fun createBaseline(file: File) {
        // A failure while writing the baseline is reported with this message instead of thrown, so
        // the calling task goes on to migration.
        runCatching {
            logVerbose("ANRs-V2 -> Creating baseline file for session ${file.name}")
            BaselineWriter.createBaseline(file)
        }.runOrReportError("ANRs-V2 -> Couldn't create baseline file for current session.")
    }

    private fun migrateSessions(context: Context): MigrationResult {
        val result = BgAnrLocator.migrator.migrate(context)
        logVerbose("ANRs-V2 -> migration result $result")

        // After migrating, consent is applied, incidents are reported, readiness is signalled and
        // timestamps recorded, and only then is the detector started.
        applyConsentOnCleansing()
        reportMigratedIncidents(result)
        notifySessionDataReadiness(result)
        AnrServiceLocator.migrationTracker.recordMigration(context, result.migratedTimeStamps)
        startBgAnrDetector()

        return result
    }

    private fun reportMigratedIncidents(result: MigrationResult) {
        result.incidents.forEach {
            BgAnrLocator.sessionManager.reportIncident(it.sessionId, it.metadata.uuid, it.type)
        }
        // If there are migrated sessions that didn't originate an ANR event then we insert a dummy value
        (result.migratedSessions - result.incidents.map { it.sessionId }.toSet()).forEach {
            // Example: migrated sessions s1, s2, s3 with an incident only on s1 leave s2 and s3,
            // and each gets a null-uuid report for both BG_ANR and ANR.
            BgAnrLocator.sessionManager.reportIncident(it, null, Incident.Type.BG_ANR)
            BgAnrLocator.sessionManager.reportIncident(it, null, Incident.Type.ANR)
        }
    }

    private fun notifySessionDataReadiness(result: MigrationResult) {
        // When incidents exist, the none filter is used, falling back to the all filter if
        // getNoneFilter returns null; with no incidents, the all filter is used.
        val batchingFilter = if (result.incidents.isNotEmpty()) {
            getNoneFilter() ?: getAllFilter()
        } else {
            getAllFilter()
        }
        InstabugCore.notifyV3SessionDataReadiness(batchingFilter)
    }

    private fun addWatchers() = BgAnrLocator.run {
        // All three watchers use key 3, the same key that removeWatchers, applyConsentOnCleansing
        // and the captors registry use.
        sessionWatcher.addWatcher(3)
        anrWatcher.addWatcher(3)
        bgWatcher.addWatcher(3)
    }

    private fun removeWatchers() = BgAnrLocator.run {
        sessionWatcher.removeWatcher(3)
        anrWatcher.removeWatcher(3)
        bgWatcher.removeWatcher(3)
    }

    private fun applyConsentOnCleansing() = BgAnrLocator.run {
        sessionWatcher.consentOnCleansing(3)
        anrWatcher.consentOnCleansing(3)
        bgWatcher.consentOnCleansing(3)
    }

    private fun createCurrentSessionBaseline() {
        // With no current session directory, no baseline is written.
        val sessionDir = BgAnrLocator.sessionWatcher.getCurrentSessionDirectory()
        logVerbose("ANRs-V2 -> Current session id: ${sessionDir?.name}")
        sessionDir?.let { createBaseline(it) }
    }

    /**
     * The monitor starts with a new captor factory under key 3 and is stopped by captor ID under
     * that same key.
     */
    private fun startMonitor() = BgAnrLocator.captorsRegistry.start(3, StateSnapshotCaptor.Factory())

    private fun stopMonitor() = BgAnrLocator.captorsRegistry.stop(3, StateSnapshotCaptor.ID)

    private fun registerIncidentTypesIfEnabled() {
        val activeSession = InstabugCore.getRunningSession()
        // The two types are checked independently: BG_ANR needs isEnabled and ANR needs
        // isBgAnrAllowed. Without a running session, neither is registered.
        activeSession?.takeIf { BgAnrLocator.features.isEnabled }?.let {
            BgAnrLocator.sessionManager.registerIncidentType(it.id, Incident.Type.BG_ANR)
        }
        activeSession?.takeIf { BgAnrLocator.features.isBgAnrAllowed }?.let {
            BgAnrLocator.sessionManager.registerIncidentType(it.id, Incident.Type.ANR)
        }
    }

    private fun isFeatureEnabled(): Boolean = BgAnrLocator.features.isEnabled || BgAnrLocator.features.isBgAnrAllowed

    private fun onFeatureStateChange() {
        when {
            // Only a change in state acts; e.g. enabled true with both flags false takes the else
            // branch, while both flags false with enabled false does nothing.
            isFeatureEnabled() == enabled -> return

            isFeatureEnabled() -> {
                // enabled is set before migrateSessions, so its startBgAnrDetector call is not
                // skipped.
                enabled = true
                logVerbose("ANRs-V2 -> enabled")
                registerIncidentTypesIfEnabled()
                startMonitor()
                createCurrentSessionBaseline()
                BgAnrLocator.context?.let { migrateSessions(it) }
                addWatchers()
            }

            else -> {
                // Disabling reports the running session's incidents with no uuid, stops the
                // monitor, deletes the stored files and removes the watchers.
                enabled = false
                logVerbose("ANRs-V2 -> disabled")
                reportRunningSessionIncidents()
                stopMonitor()
                BgAnrLocator.fileStorage.deleteFileDir()
                removeWatchers()
                if (!BgAnrLocator.features.isCompanyEnabled) {
                    logWarning(
                        "Background ANR wasn't enabled as the feature seems to be disabled for your " +
                                "Instabug company account. Please contact support for more information.",
                    )
                }
            }
        }
    }

    private fun startBgAnrDetector() {
        // Migration can run while disabled, and this guard keeps the detector from starting then.
        if (!enabled) return
        BgAnrLocator.detector.start()
    }

    private fun reportRunningSessionIncidents() {
        val runningSession = InstabugCore.getRunningSession()
        runningSession?.let {
            // Both incident types are reported with a null uuid for the running session.
            BgAnrLocator.sessionManager.reportIncident(it.id, null, Incident.Type.BG_ANR)
        }
        runningSession?.let {
            BgAnrLocator.sessionManager.reportIncident(it.id, null, Incident.Type.ANR)
        }
    }
}
