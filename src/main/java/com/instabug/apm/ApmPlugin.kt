/*
 * Connects APM to the SDK lifecycle. onInit registers the session sync providers and the activity
 * callbacks for native and cross-platform UI traces, but only when the application context is an
 * Application. onStart starts native tracking and ends the previous launch's flows. Wake and sleep
 * switch the flows' background state, core events start or end APM sessions and apply feature
 * settings, and onRelease stops native tracking.
 */
package com.instabug.apm

import android.app.Application
import android.content.Context
import com.instabug.apm.appflow.AppFlowManager
import com.instabug.apm.configuration.cp.FeaturesAvailabilityManager
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.apm.uitrace.activitycallbacks.UiTraceLifecycleCallbacks
import com.instabug.commons.PluginDelegate
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.sessionV3.sync.V3SessionsSyncer
import com.instabug.library.tracking.InstabugInternalTrackingDelegate
import com.instabug.library.util.threading.PoolProvider
import org.json.JSONObject

/**
 * APM as the SDK start drives it: UI traces follow the app's activities, an APM session follows
 * each core session, and the features response's "apm" section sets APM's settings.
 */
internal class ApmPlugin : PluginDelegate {

    override fun onInit(context: Context) {
        V3SessionsSyncer.registerDataProvider(ApmServiceLocator.sessionUiTraceDataProvider)
        V3SessionsSyncer.registerReadinessProvider(ApmServiceLocator.sessionDataReadinessProvider)
        (context.applicationContext as? Application)?.apply {
            registerActivityLifecycleCallbacks(InstabugInternalTrackingDelegate.getInstance())
            registerActivityLifecycleCallbacks(UiTraceLifecycleCallbacks(ApmServiceLocator.nativeUiTraceHandler))
            registerActivityLifecycleCallbacks(UiTraceLifecycleCallbacks(ApmServiceLocator.cpUiTraceHandler))
        }
    }

    override fun onStart(context: Context) {
        ApmServiceLocator.nativeUiTraceHandler.startTracking()
        AppFlowManager.onLaunch(ApmServiceLocator.previousAppLaunchId)
    }

    override fun onWake() = AppFlowManager.onBackgroundChanged(false)

    override fun onSleep() = AppFlowManager.onBackgroundChanged(true)

    override fun onCoreEvent(sdkCoreEvent: IBGSdkCoreEvent) {
        when (sdkCoreEvent) {
            // Sessions are kept at once, so the traces of the activity being shown find theirs.
            is IBGSdkCoreEvent.V3Session.V3StartedInForeground -> with(ApmServiceLocator.sessionHandler) {
                startSession(sdkCoreEvent.uuid, sdkCoreEvent.startTime)
                // Flows move to the new session only when startSession produced a current APM
                // session; otherwise they keep their old one.
                currentSession?.let { AppFlowManager.onNewSession(it.id, sdkCoreEvent.uuid) }
            }

            IBGSdkCoreEvent.V3Session.V3SessionFinished -> {
                ApmServiceLocator.sessionHandler.endSession()
                AppFlowManager.onSessionEnded()
            }

            is IBGSdkCoreEvent.FeaturesFetched -> PoolProvider.postOrderedIOTask(CONFIG_TASKS) {
                val apmConfig = runCatching { JSONObject(sdkCoreEvent.response).optJSONObject("apm") }.getOrNull()
                ApmServiceLocator.featureConfigListeners.forEach { it.parse(apmConfig) }
                FeaturesAvailabilityManager.notifyFeaturesChanged()
            }

            else -> Unit
        }
    }

    override fun onRelease() = ApmServiceLocator.nativeUiTraceHandler.stopTracking()

    private companion object {
        const val CONFIG_TASKS = "apm-feature-configs"
    }
}
