/*
 * Tells whether the device runs Android 11 (API level 30) or newer.
 */
package com.instabug.commons.utils

import android.os.Build

object VersionUtils {
    @JvmStatic
    fun isAtLeastR(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
