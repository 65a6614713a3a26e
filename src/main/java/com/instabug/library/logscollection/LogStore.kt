package com.instabug.library.logscollection

import com.instabug.library.sessionreplay.model.SessionReplayLog

/**
 * Keeps one collected log.
 */
interface LogStore : (SessionReplayLog) -> Unit
