/*
 * Declares the read and write surface for session replay settings on top of the repro
 * configuration contract. It has setters for the enabled flag, the feature toggles and the last
 * sync time. Its getters cover limits, sampling, compression and network or upload conditions.
 */
package com.instabug.library.sessionreplay.configurations;

import com.instabug.library.visualusersteps.ReproConfigurationsProvider;

public interface SessionReplaySettingsProvider extends ReproConfigurationsProvider {
    long getLastSyncTime();

    /**
     * Besides the boolean toggles, this is the only value written through this interface, and the
     * only numeric one.
     */
    void setLastSyncTime(long lastSyncTime);

    void setEnabled(boolean isEnabled);

    String getSessionLink();

    void setNetworkEnabled(boolean isEnabled);

    void setInstabugLogEnabled(boolean isEnabled);


    boolean isInstabugLogEnabled();

    void setScreenshotsEnabled(boolean isEnabled);

    boolean isScreenshotsEnabled();

    boolean isUserStepsEnabled();


    boolean isMonitoringAvailable();

    int getSyncInterval();

    int getSamplingRate();

    float getScreenshotsCompression();

    int getMaxLogs();

    boolean isWifiOnly();

    boolean isNetworkEnabled();

    boolean isSyncEnabled();

    boolean isReproEnabled();

    boolean isSessionFlushEnabled();

    boolean isDebugEnabled();

    boolean isCrashReportingEnabled();

    boolean isLoggingEnabled();

    float getMaxSdkMb();

    float getMaxSessionMb();

    boolean isUploadOnWifi();

    boolean isCellularAllowed();

    boolean isBackgroundSyncEnabled();

    float getMaxSessionScreenshotsMb();

}
