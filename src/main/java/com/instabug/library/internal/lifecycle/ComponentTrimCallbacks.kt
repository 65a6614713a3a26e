/*
 * Defaults the low-memory and configuration callbacks to no-ops, leaving onTrimMemory as the
 * method implementers must write.
 */
package com.instabug.library.internal.lifecycle

import android.content.ComponentCallbacks2
import android.content.res.Configuration

interface ComponentTrimCallbacks : ComponentCallbacks2 {
    override fun onLowMemory() {}
    override fun onConfigurationChanged(newConfig: Configuration) {}
}
