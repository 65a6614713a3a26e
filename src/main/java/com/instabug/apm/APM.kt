package com.instabug.apm

import com.instabug.apm.appflow.AppFlowManager
import com.instabug.apm.di.ApmServiceLocator

/**
 * APM's public calls, for use after `Instabug.init`.
 */
object APM {

    /** Starts an app flow under [name] in this launch. */
    @JvmStatic
    fun startFlow(name: String) = AppFlowManager.start(name)

    /** Sets the attribute [key] of the running flow [name] to [value]; a null [value] removes it. */
    @JvmStatic
    fun setFlowAttribute(name: String, key: String, value: String?) = AppFlowManager.setAttribute(name, key, value)

    /** Ends the running flows under [name]. */
    @JvmStatic
    fun endFlow(name: String) = AppFlowManager.end(name)

    /**
     * For cross-platform SDKs: the app now shows the screen [screenName]; the previous screen's UI
     * trace ends. Both times are in microseconds since the epoch.
     */
    @JvmStatic
    fun onScreenChanged(screenName: String?, timeStampMicro: Long, startTime: Long) =
        ApmServiceLocator.cpUiTraceHandler.onScreenChanged(screenName, timeStampMicro, startTime)
}
