/*
 * Lazily builds and caches APM's object graph in one singleton, so each part is made on first read
 * and shared after that. Members that reach the context ask the SDK for it on every access and
 * fail while it is still null. The configurations share one preference file and its property
 * factories, and the features listener list routes the backend's APM section to each of them. Both
 * UI-trace handlers share one ordered executor, one repository and the same configuration, so
 * traces from either path land in the same place.
 */
package com.instabug.apm.di

import android.content.Context
import com.instabug.apm.appflow.configuration.AppFlowConfigParser
import com.instabug.apm.appflow.configuration.AppFlowConfigStore
import com.instabug.apm.appflow.configuration.AppFlowConfiguration
import com.instabug.apm.appflow.handler.AppFlowAttributeContentValuesMapper
import com.instabug.apm.appflow.handler.AppFlowContentValuesMapper
import com.instabug.apm.appflow.handler.AppFlowDatabaseHandler
import com.instabug.apm.appflow.handler.AppFlowHandler
import com.instabug.apm.appflow.handler.FlowModelsParser
import com.instabug.apm.cache.handler.session.SessionMetaDataCacheHandler
import com.instabug.apm.cache.handler.uitrace.UiTraceStorageHandler
import com.instabug.apm.compose.compose_spans.configuration.ComposeConfigurationProvider
import com.instabug.apm.compose.compose_spans.configuration.ComposeSpansConfigurationParser
import com.instabug.apm.compose.compose_spans.configuration.PreferencesComposeConfiguration
import com.instabug.apm.compose.compose_spans.handler.ComposeSpansCursorParser
import com.instabug.apm.compose.compose_spans.handler.ComposeSpansManager
import com.instabug.apm.compose.compose_spans.handler.DatabaseComposeSpansCacheHandler
import com.instabug.apm.compose.compose_spans.handler.DefaultComposeSpansManager
import com.instabug.apm.compose.compose_spans.model.transform.ComposeSpansContentValuesMapper
import com.instabug.apm.configuration.ApmConfiguration
import com.instabug.apm.configuration.ClearablePreferencesPropertyFactory
import com.instabug.apm.configuration.FeatureConfigListener
import com.instabug.apm.configuration.PreferencesApmConfiguration
import com.instabug.apm.configuration.SharedPreferencesPropertyFactory
import com.instabug.apm.handler.session.SessionHandler
import com.instabug.apm.handler.uitrace.uihang.UiHangHandler
import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.apm.networking.mapping.uitrace.UiTraceMapperImpl
import com.instabug.apm.uitrace.SessionUiTraceDataProvider
import com.instabug.apm.uitrace.SessionUiTraceMapper
import com.instabug.apm.uitrace.UiHangHandlerFactory
import com.instabug.apm.uitrace.UiTraceFactory
import com.instabug.apm.uitrace.UiTracePowerCallbackFactory
import com.instabug.apm.uitrace.WebViewTraceHandlerFactory
import com.instabug.apm.uitrace.handler.CpUiTraceHandler
import com.instabug.apm.uitrace.handler.NativeUiTraceHandler
import com.instabug.apm.uitrace.handler.UiTraceCacheHandler
import com.instabug.apm.uitrace.handler.UiTraceWrapperHandler
import com.instabug.apm.uitrace.repo.UiTraceRepository
import com.instabug.apm.uitrace.repo.UiTraceRepositoryImpl
import com.instabug.apm.util.device.DeviceStateProvider
import com.instabug.apm.util.powermanagement.BatteryLevelChangeBroadcast
import com.instabug.apm.util.powermanagement.PowerSaveModeBroadcast
import com.instabug.apm.v3_session_data_readiness.AppFlowDataReadinessHandler
import com.instabug.apm.v3_session_data_readiness.SessionDataReadinessProvider
import com.instabug.apm.webview.webview_trace.configuration.WebViewTraceConfigListener
import com.instabug.apm.webview.webview_trace.configuration.WebViewTraceConfiguration
import com.instabug.apm.webview.webview_trace.configuration.WebViewTraceConfigurationImpl
import com.instabug.apm.webview.webview_trace.handler.WebViewTraceHandlerImpl
import com.instabug.apm.webview.webview_trace.manager.WebViewTraceManagerImpl
import com.instabug.library.Instabug
import com.instabug.library.internal.storage.cache.db.DatabaseManager
import com.instabug.library.tracking.InstabugInternalTrackingDelegate
import com.instabug.library.util.LimitConstraintApplier
import com.instabug.library.util.threading.PoolProvider
import java.util.UUID
import java.util.concurrent.Executor

/**
 * Builds APM's parts once the SDK has its context, and keeps one of each.
 */
internal object ApmServiceLocator {

    /**
     * This is a getter, not a cached value: it asks the SDK each time and throws
     * IllegalArgumentException with this message when the context is null.
     */
    private val context: Context get() = requireNotNull(Instabug.getApplicationContext()) { "APM used before the SDK start" }
    /**
     * One private preference file holds the configuration store, the launch ids and the data
     * behind both property factories.
     */
    private val preferences by lazy { context.getSharedPreferences("instabug_apm", Context.MODE_PRIVATE) }
    private val preferencePropertyFactory by lazy { ClearablePreferencesPropertyFactory(preferences) }
    /**
     * Both factories wrap the same file. The compose configuration gets both of them, and the
     * other configurations get only the clearable one.
     */
    private val readOncePreferencePropertyFactory by lazy { SharedPreferencesPropertyFactory(preferences) }
    private val limitApplier by lazy { LimitConstraintApplier() }

    val logger by lazy { InternalLogger() }
    /**
     * Fetched from the library on each read rather than held here.
     */
    val databaseManager: DatabaseManager get() = DatabaseManager.getInstance()

    /** Identifies this run of the app; app flows belong to the launch they started in. */
    val appLaunchId: String by lazy { UUID.randomUUID().toString() }

    /** The launch before this one; this one is kept as the next launch's previous. */
    val previousAppLaunchId: String? by lazy {
        // Reads the stored id and then overwrites it with this launch's id, which forces
        // appLaunchId. The lazy runs once per process, so later reads return the same cached
        // earlier id. On the very first launch the result is null.
        preferences.getString("key_last_app_launch_id", null)
            .also { preferences.edit().putString("key_last_app_launch_id", appLaunchId).apply() }
    }

    /**
     * Kept as the concrete class because the same instance is also a FeatureConfigListener in the
     * list below. Callers outside see only the ApmConfiguration view.
     */
    private val apmConfigurationProvider by lazy { PreferencesApmConfiguration(preferencePropertyFactory) }
    val apmConfiguration: ApmConfiguration get() = apmConfigurationProvider

    /**
     * Each executor posts to the ordered IO queue named by its key, so tasks posted through one
     * executor are queued in posting order.
     */
    val featuresExecutor: Executor = orderedExecutor("apm-features")
    private val webViewDispatchExecutor: Executor = orderedExecutor("apm-web-view-dispatch")
    /**
     * Shared by the native and the cross-platform UI-trace handlers, so their repository work goes
     * through one queue.
     */
    private val uiTracesExecutor: Executor = orderedExecutor("apm-ui-traces")

    fun getWebViewDispatchExecutor() = webViewDispatchExecutor

    /** Called on the main thread, which the handler watches. */
    fun getUiHangHandler() = UiHangHandler()

    /**
     * The three feature configurations read the APM-wide configuration, so their flags can depend
     * on it. They share one limit applier and the clearable property factory.
     */
    val appFlowConfiguration: AppFlowConfiguration by lazy {
        AppFlowConfigStore(apmConfiguration, limitApplier, preferencePropertyFactory)
    }
    val composeConfiguration: ComposeConfigurationProvider by lazy {
        PreferencesComposeConfiguration(apmConfiguration, limitApplier, preferencePropertyFactory, readOncePreferencePropertyFactory)
    }
    val webViewTraceConfiguration: WebViewTraceConfiguration by lazy {
        WebViewTraceConfigurationImpl(apmConfiguration, limitApplier, preferencePropertyFactory)
    }

    /** Each takes its part of the features response's "apm" section. */
    val featureConfigListeners: List<FeatureConfigListener> by lazy {
        // The first entry is the same instance that apmConfiguration returns, so parsing through
        // this list updates what every getter here reads. Building the list forces all three
        // feature configurations.
        listOf(
            apmConfigurationProvider,
            AppFlowConfigParser(appFlowConfiguration),
            ComposeSpansConfigurationParser(composeConfiguration),
            WebViewTraceConfigListener(webViewTraceConfiguration)
        )
    }

    /**
     * Shared by the network log wrapper and the web-view trace handlers, which read the current
     * session id from it.
     */
    val sessionHandler by lazy { SessionHandler(databaseManager) }
    private val sessionMetaDataCacheHandler by lazy { SessionMetaDataCacheHandler(databaseManager) }

    val appFlowHandler: AppFlowHandler by lazy {
        AppFlowDatabaseHandler(
            databaseManager, logger, AppFlowContentValuesMapper(), AppFlowAttributeContentValuesMapper(), FlowModelsParser()
        )
    }

    /** Held here too, because the readiness provider holds its handlers weakly. */
    private val appFlowReadinessHandler by lazy { AppFlowDataReadinessHandler(appFlowHandler, appLaunchId) }
    /**
     * The provider is created with the app-flow handler already registered. The strong field above
     * keeps that handler alive.
     */
    val sessionDataReadinessProvider by lazy {
        SessionDataReadinessProvider().apply { register(appFlowReadinessHandler) }
    }

    val composeSpansManager: ComposeSpansManager by lazy {
        DefaultComposeSpansManager(
            DatabaseComposeSpansCacheHandler(databaseManager, ComposeSpansContentValuesMapper(), ComposeSpansCursorParser(), logger),
            sessionMetaDataCacheHandler, composeConfiguration, logger
        )
    }

    private val deviceStateProvider by lazy { DeviceStateProvider() }
    private val batteryLevelChangeBroadcast by lazy { BatteryLevelChangeBroadcast(context) }
    private val powerSaveModeBroadcast by lazy { PowerSaveModeBroadcast(context) }

    /**
     * Feeds V3 session data. It maps UI-trace counts and reads app flows trimmed to the app-flow
     * request limit.
     */
    val sessionUiTraceDataProvider by lazy { SessionUiTraceDataProvider(databaseManager, SessionUiTraceMapper(UiTraceMapperImpl()), appFlowHandler, appFlowConfiguration) }
    private val webViewTraceManager by lazy { WebViewTraceManagerImpl() }
    /**
     * Takes providers, so the web-view configuration and manager are resolved only when a handler
     * is made. Each handler looks up the current session id at the moment it asks, which is null
     * when no session is running.
     */
    private val webViewTraceHandlerFactory by lazy {
        WebViewTraceHandlerFactory(
            { WebViewTraceHandlerImpl(it, databaseManager) { sessionHandler.currentSession?.id } },
            { webViewTraceConfiguration }, { webViewTraceManager }
        )
    }
    /**
     * Builds each new trace's dependencies from a trace id: its web-view trace handler, power
     * callback and hang handler.
     */
    val uiTraceFactory by lazy { UiTraceFactory(webViewTraceHandlerFactory, UiTracePowerCallbackFactory(), UiHangHandlerFactory()) }
    val uiTraceWrapperHandler by lazy {
        // The broadcasts come through lambdas, so these context-bound objects are built only when
        // first used.
        UiTraceWrapperHandler({ batteryLevelChangeBroadcast }, { powerSaveModeBroadcast }, { webViewTraceManager }, sessionHandler)
    }
    private val uiTraceStorageHandler by lazy { UiTraceStorageHandler(databaseManager) }
    val uiTraceCacheHandler by lazy {
        UiTraceCacheHandler(uiTraceStorageHandler, sessionMetaDataCacheHandler, apmConfiguration, logger)
    }
    /**
     * One repository serves both UI-trace handlers, so a trace started through either lives in the
     * same map.
     */
    private val uiTraceRepository: UiTraceRepository by lazy {
        UiTraceRepositoryImpl(uiTraceFactory, uiTraceWrapperHandler, uiTraceCacheHandler, uiTraceStorageHandler)
    }

    val nativeUiTraceHandler by lazy {
        NativeUiTraceHandler(uiTracesExecutor, uiTraceRepository, apmConfiguration, logger, deviceStateProvider)
    }
    /**
     * The first read also starts tracking. Later reads return the same, already started handler.
     */
    val cpUiTraceHandler by lazy {
        CpUiTraceHandler(
            InstabugInternalTrackingDelegate.getInstance(), uiTracesExecutor, apmConfiguration, uiTraceRepository,
            logger, deviceStateProvider
        ).apply { startTracking() }
    }

    /**
     * Adapts the ordered IO posting to a plain Executor bound to one queue name.
     */
    private fun orderedExecutor(key: String) = Executor { PoolProvider.postOrderedIOTask(key, it) }
}
