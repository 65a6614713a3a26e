package com.instabug.library.sessionreplay;

/**
 * Process-wide holder of session replay settings. The private constructor makes INSTANCE the only
 * instance, so every getter returns the same shared pair objects.
 */
public final class SessionReplaySettings {

    public static final SessionReplaySettings INSTANCE = new SessionReplaySettings();

    /**
     * Each pair couples a stored key with its default. The defaults' types (Boolean, int, long,
     * float, String) must match the type callers read back for that key.
     */
    private static final common.SpansSessionPair enabled = common.FileNameUtils.create(
            "session_replay_enabled",
            Boolean.FALSE
    );

    /**
     * Default is the int 360; the unit is not stated here.
     */
    private static final common.SpansSessionPair syncInterval = common.FileNameUtils.create(
            "session_replay_sync_interval",
            360
    );

    /**
     * The default is a long (0L), not an int, so reads of this key must use the long type.
     */
    private static final common.SpansSessionPair lastSyncTime = common.FileNameUtils.create(
            "session_replay_last_sync_time",
            0L
    );

    private static final common.SpansSessionPair network = common.FileNameUtils.create(
            "session_replay_network",
            Boolean.TRUE
    );
    /**
     * Default is 10 * 1024 = 10240.
     */
    private static final common.SpansSessionPair networkLimit = common.FileNameUtils.create(
            "session_replay_network_limit",
            10 * 1024
    );

    private static final common.SpansSessionPair instabugLog = common.FileNameUtils.create(
            "session_replay_instabug_log",
            Boolean.TRUE
    );

    private static final common.SpansSessionPair instabugLogLimit = common.FileNameUtils.create(
            "session_replay_instabug_log_limit",
            500
    );

    private static final common.SpansSessionPair userSteps = common.FileNameUtils.create(
            "session_replay_user_steps",
            Boolean.TRUE
    );
    private static final common.SpansSessionPair screenshots = common.FileNameUtils.create(
            "session_replay_screenshots",
            Boolean.TRUE
    );

    /**
     * Default is the float 0.25.
     */
    private static final common.SpansSessionPair screenshotsCompression = common.FileNameUtils.create(
            "session_replay_screenshots_compression",
            .25F
    );

    /**
     * The size limits below use float defaults (50, 15 and 2). They must be read as floats, not
     * ints.
     */
    private static final common.SpansSessionPair maxSdkMb = common.FileNameUtils.create(
            "session_replay_max_sdk_mb",
            50.0F
    );

    private static final common.SpansSessionPair maxLogs = common.FileNameUtils.create(
            "session_replay_max_logs",
            500
    );

    private static final common.SpansSessionPair samplingRate = common.FileNameUtils.create(
            "session_replay_sampling_rate",
            30
    );

    private static final common.SpansSessionPair maxSessionMb = common.FileNameUtils.create(
            "session_replay_max_session_mb",
            15F
    );

    private static final common.SpansSessionPair maxSessionScreenshotsMb = common.FileNameUtils.create(
            "session_replay_max_session_screenshots_mb",
            2F
    );

    /**
     * The key lacks the "session_replay_" prefix that most keys here have. Renaming it changes
     * which stored value is read.
     */
    private static final common.SpansSessionPair dependSyncV3 = common.FileNameUtils.create(
            "depend_sync_v3",
            true);
    private static final common.SpansSessionPair monitoringAvailable = common.FileNameUtils.create(
            "session_replay_monitoring_available",
            true
    );
    /**
     * The key uses an "sr_" prefix, and its default is the string "broken_link".
     */
    private static final common.SpansSessionPair sessionLink = common.FileNameUtils.create(
            "sr_session_link",
            "broken_link"
    );

    private SessionReplaySettings() {

    }


    /**
     * Each getter returns the pair itself, not its current value.
     */
    public common.SpansSessionPair getDependSyncV3() {
        return dependSyncV3;
    }


    public common.SpansSessionPair getInstabugLogLimit() {
        return instabugLogLimit;
    }


    public common.SpansSessionPair getMaxSessionScreenshotsMb() {
        return maxSessionScreenshotsMb;
    }

    public common.SpansSessionPair getMaxSessionMb() {
        return maxSessionMb;
    }

    public common.SpansSessionPair getMonitoringAvailable() {
        return monitoringAvailable;
    }

    public common.SpansSessionPair getNetworkLimit() {
        return networkLimit;
    }


    public common.SpansSessionPair getScreenshotsCompression() {
        return screenshotsCompression;
    }


    public common.SpansSessionPair getScreenshots() {
        return screenshots;
    }

    public common.SpansSessionPair getSessionLink() {
        return sessionLink;
    }

    public common.SpansSessionPair getEnabled() {
        return enabled;
    }

    public common.SpansSessionPair getInstabugLog() {
        return instabugLog;
    }

    public common.SpansSessionPair getLastSyncTime() {
        return lastSyncTime;
    }

    public common.SpansSessionPair getMaxLogs() {
        return maxLogs;
    }

    public common.SpansSessionPair getMaxSdkMb() {
        return maxSdkMb;
    }

    public common.SpansSessionPair getNetwork() {
        return network;
    }

    public common.SpansSessionPair getSamplingRate() {
        return samplingRate;
    }

    public common.SpansSessionPair getSyncInterval() {
        return syncInterval;
    }

    public common.SpansSessionPair getUserSteps() {
        return userSteps;
    }


}
