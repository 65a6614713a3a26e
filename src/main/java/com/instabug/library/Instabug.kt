package com.instabug.library

import android.app.Application
import android.content.Context
import android.net.Uri
import android.view.View
import com.instabug.apm.ApmPlugin
import com.instabug.commons.PluginDelegate
import com.instabug.crash.di.CrashServiceLocator
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.core.eventbus.eventpublisher.Subscriber
import com.instabug.library.coreSDKChecks.CoreSdkChecks
import com.instabug.library.featuresflags.di.FeaturesFlagServiceLocator
import com.instabug.library.featuresflags.model.IBGFeatureFlag
import com.instabug.library.firstseen.FirstSeenManager
import com.instabug.library.internal.lifecycle.CoreLifecycleDispatcher
import com.instabug.library.model.v3Session.SessionEvent
import com.instabug.library.networkv2.NetworkManager
import com.instabug.library.networkv2.RequestResponse
import com.instabug.library.networkv2.request.Endpoints
import com.instabug.library.networkv2.request.Request
import com.instabug.library.screenshot.instacapture.FilterType
import com.instabug.library.screenshot.instacapture.FilterTypesProvider
import com.instabug.library.sessionV3.di.SessionServiceLocator
import com.instabug.library.sessionV3.manager.SessionV3Manager
import com.instabug.library.sessionV3.sync.V3SessionsSyncer
import com.instabug.library.sessioncontroller.ManualSessionControlConfig
import com.instabug.library.sessioncontroller.ManualSessionController
import com.instabug.library.sessionreplay.SessionReplayPlugin
import com.instabug.library.settings.SettingsManager
import com.instabug.library.user.handlepushtoken.PushTokenHandler
import com.instabug.library.util.extenstions.logError
import com.instabug.library.util.extenstions.logVerbose
import com.instabug.library.util.threading.PoolProvider
import org.json.JSONObject

/**
 * The SDK's main class. An app starts the SDK once, from its Application.onCreate:
 * `Instabug.init(this, "APP_TOKEN")`.
 */
object Instabug {

    /**
     * Passed to the start-up checks and written in the start log.
     */
    const val SDK_VERSION = "13.2.0"

    @Volatile
    private var applicationContext: Context? = null
    /**
     * Keyed by uri, so adding a uri again replaces its type; insertion order is kept.
     */
    private val fileAttachments = LinkedHashMap<Uri, String>()
    /**
     * The list is replaced as a whole and never changed in place, so the forwarder iterates it
     * without a lock.
     */
    @Volatile
    private var plugins = listOf<PluginDelegate>()
    /**
     * Forwards each core event to every plugin in load order.
     */
    private val pluginsEventForwarder = Subscriber<IBGSdkCoreEvent> { event -> plugins.forEach { it.onCoreEvent(event) } }

    @JvmStatic
    fun getApplicationContext(): Context? = applicationContext

    /** Adds a file, by its type, to the reports the SDK sends. */
    @JvmStatic
    fun addFileAttachment(uri: Uri, fileType: String) {
        // Locks on the map itself, so attachments can be added from any thread.
        synchronized(fileAttachments) { fileAttachments[uri] = fileType }
    }

    /**
     * Starts the SDK: runs the start-up checks, starts the plugins, follows the app between
     * foreground and background (one session per foreground), and asks the backend for the
     * features. A second call for the same application does nothing.
     */
    @JvmStatic
    @Synchronized
    fun init(application: Application, appToken: String) {
        if (applicationContext == application.applicationContext) return
        // Set before the plugins start, so getApplicationContext() is non-null for them.
        applicationContext = application.applicationContext
        val settings = SettingsManager.getInstance()
        // The token is stored before any of the requests below.
        settings.appToken = appToken
        CoreSdkChecks(settings).runChecks(settings.sessionsCount, SDK_VERSION)

        plugins = loadPlugins()
        // Unsubscribing first keeps a single forwarder when init runs again for another
        // application.
        IBGCoreEventPublisher.unsubscribe(pluginsEventForwarder)
        IBGCoreEventPublisher.subscribe(pluginsEventForwarder)
        // Every plugin is initialised before any is started.
        plugins.forEach { it.onInit(application) }
        plugins.forEach { it.onStart(application) }

        val lifecycleDispatcher = CoreLifecycleDispatcher(
            onForeground = ::onForeground,
            onBackground = ::onBackground,
            sessionDetectionListener = SessionServiceLocator.sessionDetectionListener
        )
        // The dispatcher follows activity and component callbacks to drive the foreground and
        // background handlers.
        application.registerActivityLifecycleCallbacks(lifecycleDispatcher)
        application.registerComponentCallbacks(lifecycleDispatcher)

        IBGCoreEventPublisher.post(IBGSdkCoreEvent.NetworkActivated)
        V3SessionsSyncer.sync()
        // Fetched after the forwarder is subscribed, so the plugins receive FeaturesFetched.
        fetchFeatures()
        FirstSeenManager.getInstance().fetchFirstSeen(false)
        logVerbose("SDK $SDK_VERSION started")
    }

    /**
     * Asks the backend for the features; the answer is kept in the settings and posted as
     * FeaturesFetched, then Features.Updated.
     */
    private fun fetchFeatures() {
        val request = Request.Builder()
            .endpoint(Endpoints.FEATURES)
            .method("GET")
            .build()
        NetworkManager().doRequest("CORE", 1, request, object : Request.Callbacks<RequestResponse, Throwable> {
            override fun onSucceeded(response: RequestResponse?) {
                // A body that is not a string ends here, with nothing stored or posted.
                val features = response?.responseBody as? String ?: return
                SettingsManager.getInstance().featuresResponse = features
                // Unparsable features are still stored and posted; only the flags and
                // session-control configs are skipped.
                runCatching { JSONObject(features) }.getOrNull()?.let { json ->
                    FeaturesFlagServiceLocator.featuresFlagsConfigsHandler.onConfigsReceived(json)
                    ManualSessionControlConfig.updateFromJson(json)
                }
                IBGCoreEventPublisher.post(IBGSdkCoreEvent.FeaturesFetched(features))
                // Posted after FeaturesFetched, so the plugins get the raw response first.
                IBGCoreEventPublisher.post(IBGSdkCoreEvent.Features.Updated)
            }

            override fun onFailed(error: Throwable?) {
                // A failed request is only logged; nothing is stored or posted.
                logError("Features request failed", error)
            }
        })
    }

    /** The plugins of the SDK's areas, in the order they are started. */
    private fun loadPlugins(): List<PluginDelegate> = CrashServiceLocator.getDetectors() + ApmPlugin() + SessionReplayPlugin()

    private fun onForeground() {
        // Under manual session control the app starts and ends the sessions itself.
        if (!ManualSessionController.isManualSessionControlEnabled) {
            SessionManager.getInstance().startSession(false)
            SessionV3Manager.handleEvent(SessionEvent.Start())
        }
        // The plugins wake after the session has started.
        plugins.forEach { it.onWake() }
    }

    private fun onBackground() {
        if (!ManualSessionController.isManualSessionControlEnabled) {
            SessionManager.getInstance().endSession()
            SessionV3Manager.handleEvent(SessionEvent.Stop())
        }
        // The plugins sleep after the session has ended.
        plugins.forEach { it.onSleep() }
    }

    /** Adds feature flags (a flag with the key of a stored one replaces it). */
    @JvmStatic
    fun addFeatureFlags(vararg flags: IBGFeatureFlag) = FeaturesFlagServiceLocator.featureFlagsManager.addFeatureFlags(*flags)

    /** Removes the feature flags with these keys. */
    @JvmStatic
    fun removeFeatureFlags(vararg keys: String) = FeaturesFlagServiceLocator.featureFlagsManager.removeFeatureFlags(*keys)

    /** Removes all feature flags. */
    @JvmStatic
    fun removeAllFeatureFlags() = FeaturesFlagServiceLocator.featureFlagsManager.clearFeatureFlags()

    /** Sets the view types masked on screenshots automatically (see [FilterType]); none or only 0 masks none. */
    @JvmStatic
    fun setAutoMaskedViewTypes(@FilterType vararg types: Int) = FilterTypesProvider.updateFilters(*types)

    /** Masks these views on screenshots. */
    @JvmStatic
    fun addPrivateViews(vararg views: View) {
        SettingsManager.getInstance().privateViews.addAll(views)
    }

    /** No longer masks these views on screenshots. */
    @JvmStatic
    fun removePrivateViews(vararg views: View) {
        SettingsManager.getInstance().privateViews.removeAll(views.toSet())
    }

    /** Starts a session by hand; only under manual session control and while no session runs. */
    @JvmStatic
    fun startSession() = ManualSessionController.startManualSession()

    /** Ends the running session by hand; only under manual session control. */
    @JvmStatic
    fun endSession() = ManualSessionController.endManualSession()

    /** Sends the app's push notification token to the backend. */
    @JvmStatic
    fun setPushNotificationToken(token: String) = PoolProvider.postIOTask { PushTokenHandler().sendPushToken(token, null) }

    /** Sets the repro steps modes for this run, by product key (mode 0 off, 1 steps, 2 steps with screenshots). */
    @JvmStatic
    fun setReproModes(modes: Map<Int, Int>) {
        // Saved before posting, so handlers of ReproState see the new modes in the settings.
        SettingsManager.getInstance().reproConfigurations = SettingsManager.ReproConfigurations(modes)
        IBGCoreEventPublisher.post(IBGSdkCoreEvent.ReproState(modes))
    }
}
