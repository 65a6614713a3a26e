/*
 * Combines a file store handler for monitoring data with a controller over operations directories
 * into one type that adds no members of its own.
 */
package com.instabug.library.sessionreplay.monitoring;

import com.instabug.library.internal.filestore.FileStoreController;
import com.instabug.library.internal.filestore.FileStoreHandler;

public interface SessionReplayMonitoringHandler extends FileStoreHandler<MonitoringData>, FileStoreController<OperationsDirectory> {
}
