package com.instabug.library.internal.contentprovider

import android.app.Application

/**
 * Holds the Application from the earliest point the SDK is reached, before the SDK has started.
 */
object InstabugApplicationProvider {
    /**
     * Volatile so a thread reading after init sees the set Application.
     */
    @Volatile
    @JvmStatic
    var application: Application? = null
        private set

    @JvmStatic
    fun init(app: Application) {
        // A later call replaces the held Application.
        application = app
    }
}
