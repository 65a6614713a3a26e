/*
 * Builds session replay's object graph in one place. Most parts are lazy, so each is built on
 * first use and then shared, which lets the log store, the screenshot store and the monitor work
 * on the same directory manager, limiter and monitoring store. It serves the manager through
 * SessionReplayComponents, feeds the V3 sessions sync two per-session data providers, and at start
 * points the monitoring store at its directory.
 */
package com.instabug.library.sessionreplay.di

import android.content.Context
import com.instabug.library.Instabug
import com.instabug.library.internal.filestore.IdFilterSelector
import com.instabug.library.internal.filestore.JSONObjectAggregator
import com.instabug.library.internal.storage.cache.dbv2.IBGDbManager
import com.instabug.library.model.v3Session.IBGSessionData
import com.instabug.library.networkv2.NetworkManager
import com.instabug.library.sessionV3.cache.SessionCacheManager
import com.instabug.library.screenshot.analytics.ProductAnalyticsCollector
import com.instabug.library.screenshot.analytics.ScreenShotAnalyticsMapper
import com.instabug.library.screenshot.analytics.ScreenshotsAnalyticsEventBus
import com.instabug.library.sessionV3.providers.FeatureSessionDataProvider
import com.instabug.library.sessionreplay.CompositeFileOperation
import com.instabug.library.sessionreplay.DefaultScreenshotStore
import com.instabug.library.sessionreplay.DefaultSessionStore
import com.instabug.library.sessionreplay.ReplayScreenshotCapturer
import com.instabug.library.sessionreplay.ScreenshotStore
import com.instabug.library.sessionreplay.SessionDirectoryManager
import com.instabug.library.sessionreplay.SessionLogLimiter
import com.instabug.library.sessionreplay.SessionMetadataDbHandler
import com.instabug.library.sessionreplay.SessionReplayComponents
import com.instabug.library.sessionreplay.SessionReplayListenerRegistry
import com.instabug.library.sessionreplay.SessionReplayLogStore
import com.instabug.library.sessionreplay.SessionReplayManager
import com.instabug.library.sessionreplay.SessionReplaySyncJob
import com.instabug.library.sessionreplay.SessionSyncerImpl
import com.instabug.library.sessionreplay.SessionUploader
import com.instabug.library.sessionreplay.bitmap.BitmapEncoder
import com.instabug.library.sessionreplay.bitmap.BitmapScaler
import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurations
import com.instabug.library.sessionreplay.monitoring.DefaultSessionReplayMonitor
import com.instabug.library.sessionreplay.monitoring.MonitoringDataStore
import com.instabug.library.sessionreplay.monitoring.MonitoringGarbageCollector
import com.instabug.library.sessionreplay.monitoring.OperationsDirectory
import com.instabug.library.util.Throttler
import com.instabug.library.util.threading.PoolProvider
import com.instabug.library.visualusersteps.ReproCapturingProxy
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.io.File

internal typealias ServiceLocator = SessionReplayServiceLocator

/**
 * Returns null for a log type that has no code.
 */
internal fun interface LogTypeCodes {
    fun getCode(logType: String): Int?
}

/**
 * Creates session replay's parts once, on first use, and hands them to the manager.
 */
internal object SessionReplayServiceLocator : SessionReplayComponents {

    /**
     * A function, not a value, so the context is looked up each time a directory is built; the
     * monitoring factory gives no directory when it returns null.
     */
    private val ctxGetter: () -> Context? = Instabug::getApplicationContext
    private val baseDirectoryGetter: (Context) -> File? = Context::getFilesDir

    /**
     * One configuration object is shared by the limiter, monitor, stores, syncer, sync job and
     * capturer, so a runtime change is seen by all.
     */
    private val srConfigurations by lazy { SessionReplayConfigurations() }
    private val directoryManager by lazy { SessionDirectoryManager(getOrderedExecutor(), ctxGetter, baseDirectoryGetter) }
    private val metadataHandler by lazy { SessionMetadataDbHandler(IBGDbManager.getInstance()) }
    private val limiter by lazy { SessionLogLimiter(srConfigurations) }
    private val monitoringDirectoryFactory by lazy { OperationsDirectory.OperationsDirectoryFactory(ctxGetter, baseDirectoryGetter) }
    /**
     * startMonitoring later initializes this store with this run's directory;
     * monitoringDataProvider and the garbage collector read the same instance.
     */
    private val monitoringStore by lazy {
        MonitoringDataStore(getOrderedExecutor(), Throttler(), monitoringDirectoryFactory)
    }
    /**
     * The monitor reports recording starts and stops through listenerRegistry, the same registry
     * the facade adds listeners to.
     */
    private val srMonitor by lazy { DefaultSessionReplayMonitor(monitoringStore, srConfigurations, listenerRegistry) }
    private val logStore by lazy { SessionReplayLogStore(getOrderedExecutor(), directoryManager, limiter, srMonitor) }
    /**
     * Writes go to logStore; prepareForSync requests go to a syncer built here with the shared
     * configurations and metadata handler.
     */
    private val srSessionStore by lazy { DefaultSessionStore(logStore, SessionSyncerImpl(srConfigurations, metadataHandler)) }
    private val syncJob by lazy { SessionReplaySyncJob(NetworkManager(), metadataHandler, directoryManager, srConfigurations) }
    private val capturingProxy by lazy { ReproCapturingProxy() }
    /**
     * Built eagerly rather than lazily; isEnabled starts false and is volatile, so a change on one
     * thread is seen by the others.
     */
    private val uploader = object : SessionUploader {
        @Volatile
        override var isEnabled: Boolean = false
    }

    /**
     * The manager takes this locator and pulls its parts through the overridden getters below.
     */
    val manager by lazy { SessionReplayManager(this) }
    val listenerRegistry by lazy { SessionReplayListenerRegistry() }
    /**
     * Shares logStore, the limiter, the monitor and the ordered executor with the log path, so
     * screenshots and logs go through the same limiter and monitor.
     */
    val screenshotStore: ScreenshotStore by lazy {
        DefaultScreenshotStore(
            logStore, BitmapScaler(), directoryManager, BitmapEncoder(srConfigurations), getOrderedExecutor(), limiter, srMonitor
        )
    }
    /** Session replay's screenshot analytics (its JSON: ScreenShotAnalyticsMapper), subscribed to the analytics bus. */
    val screenshotAnalytics by lazy {
        // Reading screenshotAnalytics builds the collector and subscribes it to the bus once; the
        // plugin's init touches it for that.
        ProductAnalyticsCollector(ScreenshotsAnalyticsEventBus.commonAnalyticsCollector, srConfigurations)
            .also(ScreenshotsAnalyticsEventBus::subscribe)
    }
    val screenshotCapturer by lazy { ReplayScreenshotCapturer(srConfigurations, screenshotStore) }
    /**
     * Built once; startMonitoring invokes it after trying to initialize the store.
     */
    private val monitoringGarbageCollector by lazy { MonitoringGarbageCollector(SessionCacheManager, monitoringStore) }

    /**
     * Each session's replay monitoring data, under "sr", for the V3 sessions sync: read once the
     * session ends queued before have run, so an ended session's final data is written (the store
     * writes it as it ends the span).
     */
    val monitoringDataProvider = FeatureSessionDataProvider { ids ->
        getOrderedExecutor().submit("SR-ordered-exec") {}.get()
        // Each id is read on its own with an id filter. An id whose read gives no list, or no
        // JSONObject first, is left out, so that session sends no sr data. The get calls block the
        // sync thread until the store answers.
        ids.mapNotNull { id ->
            val spans = monitoringStore.readMultiSpans(JSONObjectAggregator(), IdFilterSelector(listOf(id))).get() as? List<*>
            (spans?.firstOrNull() as? JSONObject)?.let { id to IBGSessionData("sr", it) }
        }.toMap()
    }

    /** Each finished session's screenshot analytics, kept at its end (a new session resets them). */
    private val sessionsScreenshotAnalytics = ConcurrentHashMap<String, JSONObject>()

    /**
     * Called by the plugin when a session finishes. It snapshots the current analytics as JSON
     * under that id, replacing any earlier snapshot for it, before a new foreground session resets
     * them.
     */
    fun keepScreenshotAnalytics(sessionId: String) {
        sessionsScreenshotAnalytics[sessionId] = ScreenShotAnalyticsMapper().map(screenshotAnalytics.analytics)
    }

    /** Each session's screenshot analytics, under "sa", for the V3 sessions sync. */
    val screenshotAnalyticsDataProvider = FeatureSessionDataProvider { ids ->
        ids.mapNotNull { id -> sessionsScreenshotAnalytics[id]?.let { id to IBGSessionData("sa", it) } }.toMap()
    }

    override fun getMonitor() = srMonitor
    override fun getConfigurations() = srConfigurations
    override fun getNetworkJob() = syncJob
    override fun getReproCapturingProxy() = capturingProxy
    override fun getSessionDirectoryManager() = directoryManager
    override fun getOrderedExecutor() = PoolProvider.getInstance().orderedExecutor
    override fun getUploader() = uploader
    override fun getSessionCache() = metadataHandler
    override fun getLogger() = limiter
    /**
     * Returns a new CompositeFileOperation on each call.
     */
    override fun getFileOperation() = CompositeFileOperation()
    override fun getSessionStore() = srSessionStore

    /**
     * Points the monitoring data store at this run's directory and collects the data of sessions
     * that are gone.
     */
    fun startMonitoring() {
        // With no context or files directory the factory gives null and the store is not
        // initialized, but the garbage collector still runs.
        monitoringDirectoryFactory()?.let(monitoringStore::initialize)
        monitoringGarbageCollector()
    }

    // A log type's code is its place among the session replay log types.
    fun getLogTypeCodes() = LogTypeCodes { listOf("NETWORK_LOG", "SCREENSHOT", "USER_STEP", "IBG_LOG").indexOf(it).takeIf { it >= 0 } }
}
