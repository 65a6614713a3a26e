package com.instabug.library.sessionreplay

import android.app.Application
import android.content.Context
import com.instabug.commons.PluginDelegate
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.logscollection.LogStores
import com.instabug.library.screenshot.analytics.AnalyticsEvent
import com.instabug.library.screenshot.analytics.ScreenshotsAnalyticsEventBus
import com.instabug.library.sessionV3.cache.SessionCacheManager
import com.instabug.library.sessionV3.sync.V3SessionsSyncer
import com.instabug.library.sessionreplay.di.SessionReplayServiceLocator

/**
 * Session replay's part of the SDK start: at init its store takes the collected logs, its
 * screenshot analytics are subscribed and the screens shown are captured; the manager follows the
 * core events, the finished sessions are synced when the app goes to the background, and the
 * monitoring data of sessions that are gone is collected at start.
 */
internal class SessionReplayPlugin : PluginDelegate {
    override fun onInit(context: Context) {
        LogStores.register(SessionReplayStoreContract.create())
        // Reading this creates the lazy collector, which subscribes itself to the analytics bus.
        // Without this line it would stay unsubscribed until something else read it.
        SessionReplayServiceLocator.screenshotAnalytics
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(SessionReplayServiceLocator.screenshotCapturer)
        // Registration is set-backed and these are the same locator instances each time, so a
        // repeated onInit adds nothing.
        V3SessionsSyncer.registerDataProvider(SessionReplayServiceLocator.monitoringDataProvider)
        V3SessionsSyncer.registerDataProvider(SessionReplayServiceLocator.screenshotAnalyticsDataProvider)
    }

    override fun onStart(context: Context) = SessionReplayServiceLocator.startMonitoring()

    override fun onWake() = Unit

    // The app went to the background and its session ended: the finished sessions are synced.
    override fun onSleep() = SessionReplayServiceLocator.manager.forceSync()

    override fun onCoreEvent(sdkCoreEvent: IBGSdkCoreEvent) {
        // A new session counts its screenshot analytics afresh.
        if (sdkCoreEvent is IBGSdkCoreEvent.V3Session.V3StartedInForeground) ScreenshotsAnalyticsEventBus.post(AnalyticsEvent.Reset)
        // The session that ended (the last one kept) keeps its screenshot analytics for the sessions sync.
        if (sdkCoreEvent == IBGSdkCoreEvent.V3Session.V3SessionFinished)
            // The ended session's analytics are kept at its finish, before the next foreground
            // start posts Reset. This happens before the manager sees the event.
            SessionCacheManager.getFinishedSessions().lastOrNull()?.let { SessionReplayServiceLocator.keepScreenshotAnalytics(it.id) }
        SessionReplayServiceLocator.manager.onNewEvent(sdkCoreEvent)
    }

    override fun onRelease() = Unit
}
