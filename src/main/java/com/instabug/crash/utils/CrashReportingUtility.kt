/*
 * Static Java entry point to the locator's crash configurations' reporting-enabled check.
 */
package com.instabug.crash.utils

import com.instabug.crash.di.CrashServiceLocator

object CrashReportingUtility {
    @JvmStatic
    fun isCrashReportingEnabled(): Boolean = CrashServiceLocator.getCrashConfigurations().isCrashReportingEnabled()
}
