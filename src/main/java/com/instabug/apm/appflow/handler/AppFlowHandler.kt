/*
 * Stores app flows and their attributes, keyed by flow name within a launch id and by APM session
 * id. AppFlowManager calls it from one ordered background queue: it inserts on start and updates
 * or ends flows by name in the current launch. On a launch it closes the flows left abandoned, and
 * on a new session it migrates active flows and trims old ones.
 */
package com.instabug.apm.appflow.handler

import com.instabug.apm.appflow.model.AppFlowInsertionModel

/** The stored app flows and their attributes. */
interface AppFlowHandler {
    fun clear()
    fun getAppFlows(sessionId: String): List<FlowModel>
    fun insertAppFlow(insertionModel: AppFlowInsertionModel): Long
    fun setActiveFlowsBackgroundState(isBackground: Boolean, appLaunchId: String): Int
    fun setActiveFlowsCoreSessionId(coreSessionId: String, appLaunchId: String): Int
    /**
     * AppFlowManager reads 0 as meaning no such attribute exists, and then adds it if the flow is
     * under the attribute limit.
     */
    fun updateAppFlowAttribute(name: String, key: String, newValue: String, appLaunchId: String): Int
    fun removeAppFlowAttribute(name: String, key: String, appLaunchId: String): Int
    fun endAppFlowWithReason(name: String, endReason: Int, appLaunchId: String): Int
    fun endAppFlowWithDuration(name: String, endTime: Long, appLaunchId: String): Int
    fun setActiveAppFlowsEndReason(endReason: Int, isBackground: Boolean?, appLaunchId: String): Int
    fun trimAppFlowsBySession(sessionId: String, maxFlowCount: Int): Int
    fun getAppFlowsCount(sessionId: String): Int
    fun migrateAppFlows(newSession: String, appLaunchId: String): Int
    fun addAppFlowAttribute(name: String, key: String, value: String, appLaunchId: String): Long
    fun dropDanglingFlows(launchId: String): Int
    fun endAbandonedActiveAppFlows(appLaunchId: String, endReason: Int): Int
    fun trimOldFlows(sessionId: String, maxFlowCount: Int): Int
    fun getUnReadyCoreSessionIds(sessionIds: List<String>, launchId: String): List<String>
    fun getAttributeCount(name: String, appLaunchId: String): Int
}
