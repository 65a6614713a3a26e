package com.instabug.apm.util.view

import android.app.Activity

/**
 * A class counts by its fully qualified name prefix, so subpackages match too.
 */
object ViewUtils {
    /** The SDK's own screens are hidden from UI traces. */
    @JvmStatic
    fun isViewHidden(activity: Activity): Boolean = activity.javaClass.name.startsWith("com.instabug.library.")
}
