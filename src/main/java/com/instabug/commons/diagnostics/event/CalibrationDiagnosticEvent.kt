package com.instabug.commons.diagnostics.event

class CalibrationDiagnosticEvent {
    /**
     * A kind of incident counted by the diagnostics while [reportingPredicate] holds.
     */
    interface IncidentType {
        /**
         * The name under which incidents of this type are counted.
         */
        val diagnosticsName: String
        val reportingPredicate: () -> Boolean
    }
}
