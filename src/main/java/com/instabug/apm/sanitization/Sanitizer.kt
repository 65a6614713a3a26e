package com.instabug.apm.sanitization

import com.instabug.library.apmokhttplogger.model.ApmNetworkLog

/** The app's hook that edits a network log before it is stored, or drops it by returning null. */
fun interface Sanitizer {
    /**
     * Called only after APM is confirmed enabled.
     */
    fun sanitize(log: ApmNetworkLog): ApmNetworkLog?
}
