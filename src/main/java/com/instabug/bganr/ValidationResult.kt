package com.instabug.bganr

import java.io.File

/**
 * What a previous session's exit turned out to be.
 */
internal sealed class ValidationResult(val startTime: Long, val lastAnrTime: Long?) {
    /**
     * lastAnrTime stays null when no ANR time is known.
     */
    class NoIncident(startTime: Long, lastAnrTime: Long? = null) : ValidationResult(startTime, lastAnrTime)

    class Incident(val dir: File, startTime: Long, val isNonFatal: Boolean, lastAnrTime: Long?) :
        ValidationResult(startTime, lastAnrTime)
}
