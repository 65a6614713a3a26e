/*
 * Identifies crash incidents for calibration diagnostics under the name "crash", and reports them
 * only while the crash configurations say crash reporting is enabled.
 */
package com.instabug.crash.diagnostics

import com.instabug.commons.diagnostics.event.CalibrationDiagnosticEvent
import com.instabug.crash.di.CrashServiceLocator

internal class CrashIncidentType(
) : CalibrationDiagnosticEvent.IncidentType {
    override val diagnosticsName: String = "crash"

    override val reportingPredicate: () -> Boolean = CrashEnabledPredicate.instance

    private class CrashEnabledPredicate : () -> Boolean {
        override fun invoke(): Boolean {
            return CrashServiceLocator.getCrashConfigurations().isCrashReportingEnabled()
        }

        companion object {
            /**
             * This one instance is shared, and each invocation rereads the configuration instead
             * of keeping an earlier answer.
             */
            val instance = CrashEnabledPredicate()
        }
    }
}
