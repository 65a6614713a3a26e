package com.instabug.apm.appflow.model

/** A new app flow as it is stored. */
data class AppFlowInsertionModel(
    val name: String,
    val startTimeMicros: Long,
    val apmSessionId: String?,
    val appLaunchId: String,
    val isBackground: Boolean
)

/**
 * One attribute row, tied to its flow by flowId.
 */
data class AppFlowAttributeModel(val flowId: Long, val key: String, val value: String)
