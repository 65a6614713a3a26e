package com.instabug.apm.uitrace.model

/** A UI trace's values when its screen is shown. */
data class UiTraceModel(
    val startTime: Long,
    val timeStampMicro: Long,
    val microTime: Long,
    val batteryLevel: Int,
    val powerSaveMode: Boolean,
    val orientation: String?,
    val activityName: String,
    val title: String,
    val isFinished: Boolean
)

/** A UI trace's values when it ends. */
data class UiTraceUpdateModel(
    val endTime: Long,
    val microTime: Long,
    val screenName: String,
    val isFinished: Boolean
)
