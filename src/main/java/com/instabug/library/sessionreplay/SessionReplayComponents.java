/*
 * Groups accessors for the collaborators that session replay works with, so a single object can
 * hand out its monitor, configurations, storage pieces, uploader, logger and ordered executor to
 * the code that needs them.
 */
package com.instabug.library.sessionreplay;

import com.instabug.library.InstabugNetworkJob;
import com.instabug.library.internal.filestore.FileOperation;
import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurations;
import com.instabug.library.sessionreplay.monitoring.SessionReplayMonitor;
import com.instabug.library.util.threading.OrderedExecutorService;
import com.instabug.library.visualusersteps.ReproCapturingProxy;

public interface SessionReplayComponents {

    SessionReplayMonitor getMonitor();

    SessionReplayConfigurations getConfigurations();

    InstabugNetworkJob getNetworkJob();

    ReproCapturingProxy getReproCapturingProxy();

    SessionDirectoryManager getSessionDirectoryManager();

    OrderedExecutorService getOrderedExecutor();

    SessionUploader getUploader();

    SessionMetadataRepository getSessionCache();

    SessionReplayLogger getLogger();

    /**
     * Returns an operation that takes a list of span directories and yields a list of strings;
     * what it produces is up to the implementation.
     */
    FileOperation<java.util.List<SpanDirectory>, java.util.List<String>> getFileOperation();

    SessionStore getSessionStore();
}
