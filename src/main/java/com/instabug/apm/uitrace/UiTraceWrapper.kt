/*
 * Copies a running trace's four dependencies out of the bundle once, so these references stay the
 * same for the trace's life.
 */
package com.instabug.apm.uitrace

import com.instabug.apm.util.powermanagement.PowerStateListener

/** One running UI trace with what it needs. */
class UiTraceWrapper(dependencies: UiTraceDependencies) {
    val cacheModel = dependencies.cacheModel
    val webViewTraceHandler = dependencies.webViewTraceHandler
    val powerStateListener: PowerStateListener = dependencies.powerManagementCallback
    val uiHangHandler = dependencies.uiHangsHandler
}
