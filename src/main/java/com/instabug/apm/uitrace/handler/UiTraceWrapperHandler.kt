/*
 * Manages the lifetime of a UiTraceWrapper. Init subscribes its power listener, starts its UI hang
 * handler and copies start values and the current session id into its cache model. Ending writes
 * end time, duration, screen name, finish flag and total hang time into that model, starts any web
 * view trace handler, then calls onWrapperChanged. onWrapperChanged removes the power listener,
 * clears and resets the hang handler, and unregisters the web view handler from the manager.
 */
package com.instabug.apm.uitrace.handler

import android.os.Build
import com.instabug.apm.di.Provider
import com.instabug.apm.handler.session.SessionHandler
import com.instabug.apm.handler.uitrace.uihang.UiHangHandler
import com.instabug.apm.uitrace.UiTraceWrapper
import com.instabug.apm.uitrace.model.UiTraceModel
import com.instabug.apm.uitrace.model.UiTraceUpdateModel
import com.instabug.apm.util.powermanagement.BatteryLevelChangeBroadcast
import com.instabug.apm.util.powermanagement.PowerSaveModeBroadcast
import com.instabug.apm.util.powermanagement.PowerStateListener
import com.instabug.apm.webview.webview_trace.manager.WebViewTraceManager
import com.instabug.library.BuildFieldsProvider

internal class UiTraceWrapperHandler(
    private val batteryLevelChangeBroadcastProvider: Provider<BatteryLevelChangeBroadcast?>,
    private val powerSaveModeBroadcastProvider: Provider<PowerSaveModeBroadcast?>,
    private val webViewTraceManagerProvider: Provider<WebViewTraceManager?>,
    private val sessionHandler: SessionHandler
) : UiTraceWrapperCallback {

    override fun initWrapperModel(
        wrapper: UiTraceWrapper,
        initModel: UiTraceModel
    ) {

        // The listener joins the battery broadcast whenever its provider returns one, and joins
        // the power-save broadcast only on Lollipop or above; removePowerListener mirrors the same
        // checks.
        addPowerListener(wrapper.powerStateListener)

        wrapper.uiHangHandler.start()

        with(wrapper.cacheModel) {
            startTime = initModel.startTime
            timeStampMicro = initModel.timeStampMicro
            // With no current session this is null, and UiTraceCacheHandler then refuses to insert
            // the model.
            sessionId = sessionHandler.currentSession?.id

            batteryLevel = initModel.batteryLevel
            powerSaveMode = initModel.powerSaveMode
            orientation = initModel.orientation
            // The title is stored as the screen name; updateCacheModel replaces it when the name
            // at the end differs.
            screenName = initModel.title
            activityName = initModel.activityName
            isFinished = initModel.isFinished
        }
    }

    override fun onWrapperChanged(wrapper: UiTraceWrapper) {
        removePowerListener(wrapper.powerStateListener)
        resetUiHang(wrapper.uiHangHandler)
        wrapper.webViewTraceHandler?.let { webViewTraceManagerProvider()?.unregisterHandler(it) }
    }

    override fun onWrapperEnded(
        wrapper: UiTraceWrapper,
        params: UiTraceUpdateModel
    ) {
        updateCacheModel(wrapper, params)
        // The web view handler is started first, and onWrapperChanged then unregisters it from the
        // manager.
        wrapper.webViewTraceHandler?.start()
        // Must follow updateCacheModel, because it clears the hang handler whose total was just
        // read.
        onWrapperChanged(wrapper)
    }


    private fun updateCacheModel(
        wrapper: UiTraceWrapper,
        params: UiTraceUpdateModel
    ) = with(wrapper) {
        cacheModel.run {
            endTime = params.endTime
            // Duration is the end microTime minus the microsecond start stamp stored at init, for
            // example 5_000_000 - 2_000_000 = 3_000_000.
            duration = params.microTime - timeStampMicro
            // orEmpty makes a null stored name equal to an empty end name, so null with "" leaves
            // the name null, while null with "Home" sets it to "Home".
            if (screenName.orEmpty() != params.screenName) screenName = params.screenName
            isFinished = params.isFinished
            uiHangDuration = uiHangHandler.totalHangTime()
        }
    }

    private fun resetUiHang(uiHangHandler: UiHangHandler) {
        // Clears first, then resets.
        uiHangHandler.clear()
        uiHangHandler.reset()
    }

    private fun isLollipopOrAbove(): Boolean {
        // Compares the build version given by BuildFieldsProvider with API level 21.
        return BuildFieldsProvider.provideBuildVersion() >= Build.VERSION_CODES.LOLLIPOP
    }

    private fun addPowerListener(listener: PowerStateListener) {
        batteryLevelChangeBroadcastProvider()?.addListener(listener)
        if (isLollipopOrAbove()) {
            powerSaveModeBroadcastProvider()?.addListener(listener)
        }
    }

    private fun removePowerListener(listener: PowerStateListener) {
        batteryLevelChangeBroadcastProvider()?.removeListener(listener)
        if (isLollipopOrAbove()) {
            powerSaveModeBroadcastProvider()?.removeListener(listener)
        }
    }

}
