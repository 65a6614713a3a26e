/*
 * Turns a V3 session into the core event that announces it started in the foreground, with its
 * start time in milliseconds.
 */
package com.instabug.library.model.v3Session

import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.sessionV3.manager.V3SessionManager

internal object IBGSessionMapper {
    @JvmStatic
    fun getAsForegroundStartEvent(session: V3SessionManager.V3Session) =
        IBGSdkCoreEvent.V3Session.V3StartedInForeground(session.id, session.startTime.millis, session.partialId)
}
