/*
 * Coordinates session replay recording across SDK sessions by reacting to core SDK events and
 * configuration changes. Nearly all work runs on the ordered executor under the single key
 * "SR-ordered-exec", so updates to compositeId, pendingLog and wasEnabledAtStart happen one at a
 * time in submission order. A foreground v3 start records RUNNING metadata, points the span
 * manager at the new session, marks older RUNNING sessions OFFLINE, and starts the sync job. A
 * configuration change either clears state and deletes every stored session when replay or v3 is
 * off, or starts a session if none is running. A session end first waits on the pending log future
 * on the caller's thread, then queues the cleanup.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.InstabugNetworkJob
import com.instabug.library.core.InstabugCore
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.core.eventbus.eventpublisher.Subscriber
import com.instabug.library.internal.filestore.FileOperation
import com.instabug.library.model.v3Session.IBGSessionMapper
import com.instabug.library.sessionV3.manager.V3SessionManager
import com.instabug.library.settings.SettingsManager
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage
import com.instabug.library.util.extenstions.getWithReport
import com.instabug.library.util.extenstions.logDebug
import com.instabug.library.util.threading.OrderedExecutorService
import com.instabug.library.visualusersteps.ReproCapturingProxy
import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurations
import com.instabug.library.sessionreplay.monitoring.SessionReplayConfigChanged
import com.instabug.library.sessionreplay.monitoring.SessionReplayError
import com.instabug.library.sessionreplay.monitoring.SessionReplayMonitor
import java.util.concurrent.Callable
import java.util.concurrent.Future

/**
 * Entry point into all SessionReplay capabilities
 * It takes care of multiple session logic induced by the SDK
 */
internal class SessionReplayManager(dependencies: SessionReplayComponents) : Subscriber<IBGSdkCoreEvent> {

    private val sessionStore: SessionStore = dependencies.sessionStore
    private val spanManager: SessionDirectoryManager = dependencies.sessionDirectoryManager
    private val syncJob: InstabugNetworkJob = dependencies.networkJob
    private val pendingLogs: PendingLogs = dependencies.logger
    private val executor: OrderedExecutorService = dependencies.orderedExecutor
    private val sessionDao: SessionMetadataRepository = dependencies.sessionCache
    private val fileOperation: FileOperation<List<SpanDirectory>, List<String>> = dependencies.fileOperation
    private val configurations: SessionReplayConfigurations = dependencies.configurations
    private val capturingProxy: ReproCapturingProxy = dependencies.reproCapturingProxy
    private val monitor: SessionReplayMonitor = dependencies.monitor
    private val sdkSessionState: SdkSessionState = dependencies.uploader

    /**
     * Assigned only on the executor through queuePendingLog; endRunningSession blocks on it and
     * then clears it.
     */
    private var pendingLog: Future<*>? = null

    /**
     * Holds "startTime-partialId" of the running session. It is null when no session is running or
     * the feature is disabled, and then no link can be built.
     */
    private var compositeId: String? = null
    /**
     * Captured at each foreground v3 start and passed into every SessionReplayConfigChanged
     * report.
     */
    private var wasEnabledAtStart = false

    /**
     * Queued behind earlier events, so the link reflects the sessions they started or ended; any
     * failure is reported and the future yields null.
     */
    fun getSessionReplayLink(): Future<String?> = executor.submit("SR-ordered-exec", Callable {
        runCatching {
            buildSessionUrl()
        }.onFailure {
            val errMsg = "Error while getting running session composite id".constructErrorMessage(it)
            InstabugCore.reportError(it, errMsg)
            InstabugSDKLogger.e(LOG_TAG, errMsg, it)
        }.getOrNull()
    })

    fun forceSync() {
        executor.execute("SR-ordered-exec") {
            runCatching {
                // Old sessions are finalized first, so they are already marked OFFLINE before the
                // store prepares a forced sync.
                if (configurations.isSrEnabled()) {
                    finalizeOldSessions()
                    sessionStore.prepareForSync(true)
                    syncJob.start()
                }
            }.onFailure {
                val errMsg = "Failure while forcing SR sync".constructErrorMessage(it)
                InstabugCore.reportError(it, errMsg)
                InstabugSDKLogger.e(LOG_TAG, errMsg, it)
            }
        }
    }

    override fun onNewEvent(event: IBGSdkCoreEvent) {
        // A session end is taken on the caller's thread (see endRunningSession), so the events
        // posted after it are handled after the session is cleared.
        if (event is IBGSdkCoreEvent.V3Session.V3SessionFinished) return endRunningSession()
        // Every other event is handled on the executor; failures are reported and logged, not
        // rethrown. Event types not matched below are ignored.
        executor.execute("SR-ordered-exec") {
            runCatching {
                when (event) {
                    is IBGSdkCoreEvent.V3Session -> handleV3Session(event)
                    is IBGSdkCoreEvent.FeaturesFetched -> handleFeaturesFetched(event)
                    is IBGSdkCoreEvent.ReproState -> handleReproConfigs(event.modesMap)
                }
            }.onFailure {
                val errMsg = "Failure while handling new event".constructErrorMessage(it)
                InstabugCore.reportError(it, errMsg)
                InstabugSDKLogger.e(LOG_TAG, errMsg, it)
            }
        }
    }

    /**
     * The caller's lambda mutates the configurations on the executor thread; they are then
     * re-applied just as fetched features are.
     */
    fun onRuntimeConfigChanged(change: (SessionReplayConfigurations) -> Unit) {
        executor.execute("SR-ordered-exec") {
            runCatching {
                "Feature runtime configurations changed, processing new configurations".logDebug(tag = LOG_TAG)
                change(configurations)
                applyFeatureConfigs()
            }.onFailure {
                val errMsg = "Failure while handling runtime configurations".constructErrorMessage(it)
                InstabugCore.reportError(it, errMsg)
                InstabugSDKLogger.e(LOG_TAG, errMsg, it)
            }
        }
    }

    private fun deleteAllSessions() {
        // Deletes every stored session whatever its status, files first and then its metadata row.
        sessionDao.getAllMetadata().map { it.uuid }.forEach {
            deleteSession(it)
        }
    }

    private fun deleteSession(uuid: String) {
        // Blocking on the command ensures the session's files are gone before its metadata row is
        // removed.
        spanManager.submit(DeleteSessionCommand(uuid)).get()
        sessionDao.deleteMetadata(uuid)
    }

    fun queuePendingLog(future: Future<*>) {
        executor.execute("SR-ordered-exec") {
            runCatching {
                pendingLog = future
            }.onFailure {
                val errMsg = "Failure while setting pending log".constructErrorMessage(it)
                InstabugCore.reportError(it, errMsg)
                InstabugSDKLogger.e(LOG_TAG, errMsg, it)
            }
        }
    }

    private fun handleV3Session(event: IBGSdkCoreEvent.V3Session) {
        when (event) {
            IBGSdkCoreEvent.V3Session.V3SessionFinished -> endRunningSession()
            is IBGSdkCoreEvent.V3Session.V3StartedInForeground -> {
                // Recorded before startSession, so it is updated even when startSession aborts.
                wasEnabledAtStart = configurations.isSrEnabled()
                startSession(event)
            }
        }
    }

    /**
     * New rows start as "RUNNING", which is the status finalizeOldSessions later searches for.
     */
    private fun buildSessionEntity(event: IBGSdkCoreEvent.V3Session.V3StartedInForeground) = SessionMetadata(
        uuid = event.uuid,
        startTime = event.startTime,
        partialId = event.partialId,
        status = "RUNNING",
    )

    private fun handleFeaturesFetched(event: IBGSdkCoreEvent.FeaturesFetched) {
        "Features configurations fetched, processing new configurations".logDebug(tag = LOG_TAG)
        configurations.updateConfigurations(event.response)
        monitor.report(configurations.toMonitoringEvent())
        applyFeatureConfigs()
    }

    /**
     * Only refreshes the configurations and the capturing proxy; unlike a features update, it
     * never starts or deletes sessions.
     */
    private fun handleReproConfigs(modes: Map<Int, Int>) {
        "Repro configurations changed, processing new configurations".logDebug(tag = LOG_TAG)
        configurations.handle(modes)
        monitor.report(SessionReplayConfigChanged(configurations, wasEnabledAtStart))
        capturingProxy.evaluate(configurations)
    }

    private fun applyFeatureConfigs() {
        "== Handling feature configuration changes".logDebug(tag = LOG_TAG)
        applyReproConfigurations()

        monitor.report(SessionReplayConfigChanged(configurations, wasEnabledAtStart))
        val featureDisabled = !configurations.isSrEnabled()
        // The enabled flag follows only the replay setting. For example, with replay enabled and
        // v3 disabled, isEnabled is true, yet the branch below still clears and deletes
        // everything.
        sdkSessionState.isEnabled = !featureDisabled
        val v3Disabled = !InstabugCore.isV3SessionEnabled()

        if (featureDisabled || v3Disabled) {
            """== Feature is disabled, cleansing old files""".logDebug(tag = LOG_TAG)
            compositeId = null
            spanManager.setCurrentSpanId(null)
            pendingLogs.clear()
            monitor.clear()

            deleteAllSessions()
        } else {
            startNewSession()
        }
    }

    private fun applyReproConfigurations() {
        // Stored repro modes are applied only if present; the proxy is re-evaluated in either
        // case.
        SettingsManager.getInstance().reproConfigurations?.modesMap?.let(configurations::handle)
        capturingProxy.evaluate(configurations)
    }

    private fun endRunningSession() {
        "Running session ended, waiting on pending logs".logDebug(tag = LOG_TAG)
        // Runs on the caller's thread, blocking until the queued log work finishes before the
        // cleanup below is queued.
        pendingLog?.get()
        pendingLog = null
        executor.execute("SR-ordered-exec") {
            runCatching {
                "Ending running session".logDebug(tag = LOG_TAG)
                compositeId = null
                pendingLogs.clear()
                spanManager.setCurrentSpanId(null)
                monitor.onSessionEnded()

                // Marks every RUNNING row except V3SessionManager's current session as OFFLINE.
                finalizeOldSessions()
            }.onFailure {
                val errMsg = "Failure while ending running session".constructErrorMessage(it)
                InstabugCore.reportError(it, errMsg)
                InstabugSDKLogger.e(LOG_TAG, errMsg, it)
            }
        }
    }

    private fun startNewSession() {
        // A non-null current span directory means a session is already recording, so a second
        // start is skipped.
        if (spanManager.currentSpanDirectory != null) {
            "== A session already running, aborting session starting attempt".logDebug(tag = LOG_TAG)
            return
        }

        // Only a current v3 session that did not start in the background is converted into a start
        // event. Otherwise it only logs.
        V3SessionManager.getCurrentSession()
            ?.takeIf { !it.startTime.isBackgroundStart() }
            ?.let(IBGSessionMapper::getAsForegroundStartEvent)
            ?.run(::startSession)
            ?: "== Starting new session is not possible, v3 is not started".logDebug(tag = LOG_TAG)
    }

    private fun startSession(event: IBGSdkCoreEvent.V3Session.V3StartedInForeground) {
        "New session is starting".logDebug(tag = LOG_TAG)

        // Repro settings are applied first so that the enabled check below sees them.
        applyReproConfigurations()
        if (!configurations.isSrEnabled()) {
            """== Feature disabled, aborting starting process""".logDebug(tag = LOG_TAG)
            return
        }

        // For example, startTime 1000 and partialId 7 give "1000-7".
        compositeId = "${event.startTime}-${event.partialId}"
        monitor.onSessionStarted(event.uuid)
        monitor.report(SessionReplayConfigChanged(configurations, wasEnabledAtStart))
        spanManager.setCurrentSpanId(event.uuid)
        // A size calculation over the previous spans is queued into pendingLogs before those spans
        // are finalized.
        pendingLogs.add(spanManager.performOnOldSpans(SessionSizeCalculator()))
        // Runs before the new metadata row is inserted, so the new session cannot be picked up as
        // an old one.
        finalizeOldSessions()
        sessionDao.insertMetadata(buildSessionEntity(event))
        sessionStore.prepareForSync()
        syncJob.start()
    }

    private fun finalizeOldSessions() {
        // Failures are sent to the monitor as SessionReplayError and then passed to getWithReport
        // with this message.
        kotlin.runCatching {
            "== Finalizing old sessions".logDebug(tag = LOG_TAG)
            val sessionsIds = sessionDao.getMetadataByStatuses("RUNNING").map { it.uuid }

            val runningSessionId = V3SessionManager.getCurrentSession()?.id
            // For example, with RUNNING rows a, b and c, and c the current v3 session, the
            // finalizer receives [a, b].
            val oldSessionIds = sessionsIds.filterNot { it == runningSessionId }
            // The finalizer runs through the span manager and is waited on. Only the ids it
            // returns, if any, are marked OFFLINE.
            OldSessionsFinalizer(oldSessionIds, fileOperation)
                .let(spanManager::submit)
                .get()
                ?.forEach { sessionDao.updateMetadataStatus(it, "OFFLINE") }
        }.onFailure { monitor.report(SessionReplayError(it)) }
            .getWithReport("Error finalizing old SR sessions")
    }

    private fun buildSessionUrl(): String? {
        val baseUrl = configurations.getSessionLinkPrefix()
        val filteredCompositeId = compositeId
        // A missing link prefix or no running session gives null. For example, prefix P and id
        // "1000-7" give "P/1000-7?utm_source=sdk".
        return if (baseUrl == null || filteredCompositeId == null) {
            null
        } else {
            "%s/%s?utm_source=sdk".format(baseUrl, filteredCompositeId)
        }
    }

    companion object {
        private const val LOG_TAG = "IBG-SR"
    }

}
