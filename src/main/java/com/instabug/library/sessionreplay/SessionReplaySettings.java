/*
 * Defines the session replay settings as key/default pairs, where the first element is the key
 * string and the second is the default value. The pairs are static constants shared by every
 * caller. The getters on the single INSTANCE hand back those same objects, so reaching a setting
 * through the instance or through the static field gives one definition.
 */
package com.instabug.library.sessionreplay;

/**
 * Final, with only a private constructor, so INSTANCE is the one object that can exist.
 */
public final class SessionReplaySettings {

    public static final SessionReplaySettings INSTANCE = new SessionReplaySettings();

    /**
     * Off by default, while each feature toggle declared below defaults to true.
     */
    public static final kotlin.Pair<String, Boolean> enabled = kotlin.TuplesKt.to(
            "session_replay_enabled",
            Boolean.FALSE
    );

    public static final kotlin.Pair<String, Integer> syncInterval = kotlin.TuplesKt.to(
            "session_replay_sync_interval",
            360
    );

    /**
     * A Long pair defaulting to 0, so with no other value supplied the last sync time reads as
     * zero.
     */
    public static final kotlin.Pair<String, Long> lastSyncTime = kotlin.TuplesKt.to(
            "session_replay_last_sync_time",
            0L
    );

    public static final kotlin.Pair<String, Boolean> network = kotlin.TuplesKt.to(
            "session_replay_network",
            Boolean.TRUE
    );
    /**
     * Written as 10 * 1024, which evaluates to 10240.
     */
    public static final kotlin.Pair<String, Integer> networkLimit = kotlin.TuplesKt.to(
            "session_replay_network_limit",
            10 * 1024
    );

    public static final kotlin.Pair<String, Boolean> instabugLog = kotlin.TuplesKt.to(
            "session_replay_instabug_log",
            Boolean.TRUE
    );

    /**
     * Shares its default of 500 with maxLogs below, though the two use separate keys.
     */
    public static final kotlin.Pair<String, Integer> instabugLogLimit = kotlin.TuplesKt.to(
            "session_replay_instabug_log_limit",
            500
    );

    public static final kotlin.Pair<String, Boolean> userSteps = kotlin.TuplesKt.to(
            "session_replay_user_steps",
            Boolean.TRUE
    );
    public static final kotlin.Pair<String, Boolean> screenshots = kotlin.TuplesKt.to(
            "session_replay_screenshots",
            Boolean.TRUE
    );

    /**
     * Float-typed, unlike the integer limits, so the default 0.25 keeps its fraction.
     */
    public static final kotlin.Pair<String, Float> screenshotsCompression = kotlin.TuplesKt.to(
            "session_replay_screenshots_compression",
            .25F
    );

    public static final kotlin.Pair<String, Float> maxSdkMb = kotlin.TuplesKt.to(
            "session_replay_max_sdk_mb",
            50.0F
    );

    public static final kotlin.Pair<String, Integer> maxLogs = kotlin.TuplesKt.to(
            "session_replay_max_logs",
            500
    );

    public static final kotlin.Pair<String, Integer> samplingRate = kotlin.TuplesKt.to(
            "session_replay_sampling_rate",
            30
    );

    public static final kotlin.Pair<String, Float> maxSessionMb = kotlin.TuplesKt.to(
            "session_replay_max_session_mb",
            15F
    );

    /**
     * Its default of 2 is below the 15 that maxSessionMb uses just above.
     */
    public static final kotlin.Pair<String, Float> maxSessionScreenshotsMb = kotlin.TuplesKt.to(
            "session_replay_max_session_screenshots_mb",
            2F
    );

    /**
     * Unlike the other keys this one has no session_replay_ prefix, and its default is a primitive
     * true that is boxed into the pair.
     */
    public static final kotlin.Pair<String, Boolean> dependSyncV3 = kotlin.TuplesKt.to(
            "depend_sync_v3",
            true);
    public static final kotlin.Pair<String, Boolean> monitoringAvailable = kotlin.TuplesKt.to(
            "session_replay_monitoring_available",
            true
    );
    /**
     * The default is the plain string broken_link rather than a boolean or a number.
     */
    public static final kotlin.Pair<String, String> sessionLink = kotlin.TuplesKt.to(
            "sr_session_link",
            "broken_link"
    );

    /**
     * Empty and private; it only blocks construction from outside.
     */
    private SessionReplaySettings() {

    }


    /**
     * Each getter returns the static pair itself, not a copy, so instance and static access yield
     * the same object.
     */
    public kotlin.Pair<String, Boolean> getDependSyncV3() {
        return dependSyncV3;
    }


    public kotlin.Pair<String, Integer> getInstabugLogLimit() {
        return instabugLogLimit;
    }


    public kotlin.Pair<String, Float> getMaxSessionScreenshotsMb() {
        return maxSessionScreenshotsMb;
    }

    public kotlin.Pair<String, Float> getMaxSessionMb() {
        return maxSessionMb;
    }

    public kotlin.Pair<String, Boolean> getMonitoringAvailable() {
        return monitoringAvailable;
    }

    public kotlin.Pair<String, Integer> getNetworkLimit() {
        return networkLimit;
    }


    public kotlin.Pair<String, Float> getScreenshotsCompression() {
        return screenshotsCompression;
    }


    public kotlin.Pair<String, Boolean> getScreenshots() {
        return screenshots;
    }

    public kotlin.Pair<String, String> getSessionLink() {
        return sessionLink;
    }

    public kotlin.Pair<String, Boolean> getEnabled() {
        return enabled;
    }

    public kotlin.Pair<String, Boolean> getInstabugLog() {
        return instabugLog;
    }

    public kotlin.Pair<String, Long> getLastSyncTime() {
        return lastSyncTime;
    }

    public kotlin.Pair<String, Integer> getMaxLogs() {
        return maxLogs;
    }

    public kotlin.Pair<String, Float> getMaxSdkMb() {
        return maxSdkMb;
    }

    public kotlin.Pair<String, Boolean> getNetwork() {
        return network;
    }

    public kotlin.Pair<String, Integer> getSamplingRate() {
        return samplingRate;
    }

    public kotlin.Pair<String, Integer> getSyncInterval() {
        return syncInterval;
    }

    public kotlin.Pair<String, Boolean> getUserSteps() {
        return userSteps;
    }


}
