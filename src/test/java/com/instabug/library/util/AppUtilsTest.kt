/*
 * Checks that AppUtils reads the installer package and the foreground state from the system, with
 * Robolectric shadows faking the package manager and activity manager. The foreground check runs
 * twice against different process lists to show it follows the current system state.
 */
package com.instabug.library.util

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun `the installer and the foreground state come from the system`() {
        // Both installer-source fields get the same package, so the expected answer holds
        // whichever field AppUtils reads.
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.store", "com.store")
        val processes = shadowOf(context.getSystemService(ActivityManager::class.java))
        processes.setProcesses(listOf(process(RunningAppProcessInfo.IMPORTANCE_CACHED)))
        // This sample is taken before the process list changes, so a cached-importance process for
        // this package has to count as background.
        val inBackground = AppUtils.isAppForeground(context)
        processes.setProcesses(listOf(process(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)))

        assertEquals("com.store", AppUtils.getInstallerPackageName(context))
        assertFalse(inBackground)
        assertTrue(AppUtils.isAppForeground(context))
    }

    /**
     * Builds a running-process entry that carries this app's package name and the given
     * importance.
     */
    private fun process(importance: Int) = RunningAppProcessInfo().apply {
        processName = context.packageName
        this.importance = importance
    }
}
