package com.instabug.apm.configuration.cp

/**
 * Data class representing APM features availability
 */
data class APMFeaturesAvailability(
    val isW3CExternalTraceIdAvailable: Boolean,
    val shouldAttachGeneratedHeader: Boolean,
    val shouldAttachCapturedHeader: Boolean
)
