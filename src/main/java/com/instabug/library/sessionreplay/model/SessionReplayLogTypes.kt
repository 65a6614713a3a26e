/*
 * Looks up a log's type string in the service locator's code table.
 */
package com.instabug.library.sessionreplay.model

import com.instabug.library.sessionreplay.di.ServiceLocator

internal val SessionReplayLog.logTypeCode
    get() = ServiceLocator.getLogTypeCodes().getCode(logType)
