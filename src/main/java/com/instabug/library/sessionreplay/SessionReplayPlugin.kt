package com.instabug.library.sessionreplay

import android.content.Context
import com.instabug.commons.PluginDelegate
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.sessionV3.sync.V3SessionsSyncer
import com.instabug.library.sessionreplay.di.SessionReplayServiceLocator

/**
 * Session replay's part of the SDK start: the manager follows the core events, the finished
 * sessions are synced when the app goes to the background, and the monitoring data of sessions
 * that are gone is collected at start.
 */
internal class SessionReplayPlugin : PluginDelegate {
    override fun onInit(context: Context) = V3SessionsSyncer.registerDataProvider(SessionReplayServiceLocator.monitoringDataProvider)

    override fun onStart(context: Context) = SessionReplayServiceLocator.startMonitoring()

    override fun onWake() = Unit

    // The app went to the background and its session ended: the finished sessions are synced.
    override fun onSleep() = SessionReplayServiceLocator.manager.forceSync()

    override fun onCoreEvent(sdkCoreEvent: IBGSdkCoreEvent) = SessionReplayServiceLocator.manager.onNewEvent(sdkCoreEvent)

    override fun onRelease() = Unit
}
