/*
 * Answers two questions about the host app through Android system services: which package
 * installed it, and whether its process is in the foreground. The installer lookup picks its API
 * by OS version, and the newer path falls back to the older one when it throws.
 */
package com.instabug.library.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi

object AppUtils {

    /**
     * Function to get install references of the app
     */
    @JvmStatic
    fun getInstallerPackageName(context: Context?): String? {
        val safeContext: Context = context ?: return null
        val packageManager = safeContext.packageManager ?: return null

        return if (DeviceStateProvider.getOSVersion() >= Build.VERSION_CODES.R) {
            packageManager.getPostAndroidRInstallerPackage(safeContext)
        } else {
            packageManager.getPreAndroidRInstallerPackage(safeContext)
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun PackageManager.getPostAndroidRInstallerPackage(context: Context): String? {
        // Any throwable from getInstallSourceInfo, for example when the package is not found,
        // falls through to the deprecated lookup instead of escaping.
        return try {
            getInstallSourceInfo(context.packageName).installingPackageName
        } catch (t: Throwable) {
            getPreAndroidRInstallerPackage(context)
        }
    }

    @Suppress("DEPRECATION")
    private fun PackageManager.getPreAndroidRInstallerPackage(context: Context): String? {
        return getInstallerPackageName(context.applicationContext.packageName)
    }

    @JvmStatic
    fun isAppForeground(context: Context?): Boolean {
        val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val packageName = context?.packageName
        // Returns true only when some process has foreground importance and a process name equal
        // to the app's package name. A null context, a missing service or an empty process list
        // all give false.
        val appProcesses = activityManager?.runningAppProcesses ?: return false
        return appProcesses.takeIf { it.isNotEmpty() }?.any { process ->
            process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                process.processName == packageName
        } ?: false
    }

}
