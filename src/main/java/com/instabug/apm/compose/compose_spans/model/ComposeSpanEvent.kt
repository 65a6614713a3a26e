/*
 * Record tying a composable name and event id to one time capture.
 */
package com.instabug.apm.compose.compose_spans.model

import com.instabug.apm.model.EventTimeMetricCapture

internal data class ComposeSpanEvent(
    val id: Int,
    val composableName: String,
    val eventId: Int,
    val timeCapture: EventTimeMetricCapture
)
