package com.instabug.library.sessionreplay

import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurations
import com.instabug.library.sessionreplay.monitoring.SessionReplayConfigChanged

/**
 * The configurations just fetched from the backend, as a monitoring event.
 */
internal fun SessionReplayConfigurations.toMonitoringEvent() = SessionReplayConfigChanged(this, isSrEnabled())
