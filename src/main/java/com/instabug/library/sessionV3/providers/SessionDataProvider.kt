/*
 * Reports through isSessionActive whether a session is currently running.
 */
package com.instabug.library.sessionV3.providers

internal interface SessionDataProvider {
    fun isSessionActive(): Boolean
}
