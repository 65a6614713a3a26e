package com.instabug.bganr

import android.content.Context
import com.instabug.commons.ExitInfoExtractor
import com.instabug.commons.caching.CacheWatcher
import com.instabug.commons.di.CommonsLocator
import com.instabug.commons.session.SessionIncidentManager
import com.instabug.commons.snapshot.CaptorsRegistry
import com.instabug.commons.snapshot.StateSnapshotCaptor
import com.instabug.crash.di.CrashServiceLocator
import com.instabug.library.Instabug
import com.instabug.library.sessionV3.providers.FeatureSessionLazyDataProvider
import com.instabug.library.util.extenstions.deleteDefensive
import java.io.File

internal object BgAnrLocator {
    /**
     * Null until the SDK has an application context.
     */
    val context: Context?
        get() = Instabug.getApplicationContext()

    /**
     * One instance, so the stored response and the flags read through features are the same
     * object.
     */
    val featureCache: BgAnrConfigurations by lazy { BgAnrConfigurations() }

    val features: ConfigurationsProvider
        get() = featureCache

    val sessionManager: SessionIncidentManager by lazy { SessionIncidentManager() }

    /**
     * An old session whose trace still waits for the migration may yet get an ANR incident, also one
     * of an earlier launch: its crash data is not ready while the feature is on.
     */
    val migrationReadiness = object : FeatureSessionLazyDataProvider {
        // Every requested id gets an entry: false only when its old session directory still holds
        // a baseline or validated trace and either flag is on.
        override fun isDataReady(sessionIds: List<String>): Map<String, Any?> {
            val waiting = sessionWatcher.getOldSessionsDirectories()
                .filter { TraceFileLocator.find(it) != null || TraceFileLocator.findValidated(it) != null }
                .map { it.name }.takeIf { features.isEnabled || features.isBgAnrAllowed }.orEmpty()
            return sessionIds.associateWith { it !in waiting }
        }
    }

    // The session directories; disabling the feature deletes them all.
    val sessionWatcher get() = CommonsLocator.crashesCacheDir

    /**
     * The same directory object as sessionWatcher.
     */
    val fileStorage get() = CommonsLocator.crashesCacheDir

    // The migrated trace files of old sessions.
    val anrWatcher: CacheWatcher by lazy { MigratedSessionFilesWatcher { dir -> listOf(File(dir, "trace-mig.txt")) } }

    // The state snapshots of migrated old sessions.
    val bgWatcher: CacheWatcher by lazy {
        // Both the current and the old snapshot file are deleted.
        MigratedSessionFilesWatcher { dir -> listOf(StateSnapshotCaptor.getSnapshotFile(dir), StateSnapshotCaptor.getOldSnapshotFile(dir)) }
    }

    val captorsRegistry: CaptorsRegistry by lazy { CaptorsRegistry() }

    /**
     * Built on first use, over the same features object the readiness check reads.
     */
    val migrator: AnrMigrator by lazy {
        BackgroundAnrMigrator(
            crashesCacheDir = CommonsLocator.crashesCacheDir,
            exitInfoExtractor = ExitInfoExtractor(),
            reproScreenshotsDir = CrashServiceLocator.getReproScreenshotsCacheDir(),
            configurationsProvider = features,
        )
    }

    val detector: BgAnrDetector by lazy { BgAnrDetector() }

    /**
     * Deletes the selected files of old sessions whose trace no longer waits for their exit record.
     */
    private class MigratedSessionFilesWatcher(private val select: (File) -> List<File>) : CacheWatcher() {
        /**
         * The opposite of the readiness filter: a directory loses its files exactly when it no
         * longer counts as waiting.
         */
        override fun cleanse() {
            sessionWatcher.getOldSessionsDirectories()
                .filter { TraceFileLocator.find(it) == null && TraceFileLocator.findValidated(it) == null }
                .flatMap(select)
                .forEach { it.deleteDefensive() }
        }
    }

    /**
     * Arms detection for the running session: its baseline trace is what the next launch matches an
     * ANR exit against.
     */
    class BgAnrDetector {
        fun start() {
            // Does nothing without a running session; a second call keeps the existing baseline
            // file.
            sessionWatcher.getCurrentSessionDirectory()?.let(BaselineWriter::createBaseline)
        }
    }
}
