package com.instabug.library.settings;

import android.content.SharedPreferences;
import android.view.View;

import com.instabug.library.internal.servicelocator.CoreServiceLocator;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's settings: the persisted ones in the core preferences, the ones of this run in memory.
 */
public class SettingsManager {

    private static final String KEY_SAVED_APP_TOKEN = "ib_saved_app_token";
    private static final String KEY_SDK_VERSION = "ib_sdk_version";
    private static final String KEY_LAST_APP_VERSION = "ib_last_app_version";
    private static final String KEY_FIRST_SEEN = "ib_first_seen";
    private static final String KEY_EXPERIMENTS_STORE_LIMIT = "ib_experiments_store_limit";
    private static final String KEY_SESSIONS_COUNT = "ib_sessions_count";
    private static final String KEY_CHECKED_SESSIONS_COUNT = "ib_checked_sessions_count";
    private static final String KEY_FEATURES_RESPONSE = "ib_features_response";

    /**
     * Created lazily by the first getInstance call.
     */
    private static SettingsManager instance;

    /**
     * Volatile: it is set on one thread and may be read from any.
     */
    private volatile String appToken;
    private volatile ReproConfigurations reproConfigurations;
    /**
     * Keeps insertion order. Iterating over it still needs a lock on the set itself.
     */
    private final Set<View> privateViews = Collections.synchronizedSet(new LinkedHashSet<>());

    /**
     * Synchronized so that two first callers can't each create their own instance.
     */
    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    /**
     * This may be null. Every read then returns its default, and every write is dropped.
     */
    private SharedPreferences prefs() {
        return CoreServiceLocator.getCoreSharedPreferences();
    }

    private String getString(String key, String defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        // apply() shows the new value in memory at once and writes it to disk later.
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    private int getInt(String key, int defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putInt(key, value).apply();
    }

    /** The app token given at the start of this run. */
    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    /** The token kept from the last start. */
    public String getSavedAppToken() {
        return getString(KEY_SAVED_APP_TOKEN, null);
    }

    public void setSavedAppToken(String token) {
        putString(KEY_SAVED_APP_TOKEN, token);
    }

    /** The token known before this run's start completes: this run's, else the saved one. */
    public String getEarlyAppToken() {
        // Until setAppToken runs, appToken is null and the token saved by an earlier start is
        // used.
        return appToken != null ? appToken : getSavedAppToken();
    }

    /** The SDK version stored by the last run's checks. */
    public String getLastSDKVersion() {
        return getString(KEY_SDK_VERSION, null);
    }

    public String getCurrentSDKVersion() {
        return getString(KEY_SDK_VERSION, null);
    }

    public void setCurrentSDKVersion(String version) {
        putString(KEY_SDK_VERSION, version);
    }

    public String getLastAppVersion() {
        return getString(KEY_LAST_APP_VERSION, null);
    }

    public void setLastAppVersion(String version) {
        putString(KEY_LAST_APP_VERSION, version);
    }

    public void setFirstSeen(long firstSeen) {
        SharedPreferences prefs = prefs();
        // Stored as a long, unlike the int and string settings above.
        if (prefs != null) prefs.edit().putLong(KEY_FIRST_SEEN, firstSeen).apply();
    }

    public int getExperimentsStoreLimit() {
        // 200 while no limit is stored.
        return getInt(KEY_EXPERIMENTS_STORE_LIMIT, 200);
    }

    /** The number of sessions started on this install. */
    public int getSessionsCount() {
        return getInt(KEY_SESSIONS_COUNT, 0);
    }

    public void setSessionsCount(int count) {
        putInt(KEY_SESSIONS_COUNT, count);
    }

    /** The sessions count seen by the last start-up check; -1 before the first. */
    public int getCheckedSessionsCount() {
        return getInt(KEY_CHECKED_SESSIONS_COUNT, -1);
    }

    public void setCheckedSessionsCount(int count) {
        putInt(KEY_CHECKED_SESSIONS_COUNT, count);
    }

    /** The last features response of the backend, as received. */
    public String getFeaturesResponse() {
        return getString(KEY_FEATURES_RESPONSE, null);
    }

    public void setFeaturesResponse(String response) {
        putString(KEY_FEATURES_RESPONSE, response);
    }

    public boolean isScreenCurrentlyRecorded() {
        return false;
    }

    public boolean isScreenshotByMediaProjectionEnabled() {
        return false;
    }

    /**
     * This is the live set, not a copy, so a caller's changes reach every reader.
     */
    public Collection<View> getPrivateViews() {
        return privateViews;
    }

    /** The repro steps modes the app set for this run, by product; null while it set none. */
    public ReproConfigurations getReproConfigurations() {
        return reproConfigurations;
    }

    public void setReproConfigurations(ReproConfigurations reproConfigurations) {
        this.reproConfigurations = reproConfigurations;
    }

    public static final class ReproConfigurations {
        /**
         * Kept as passed: the map is neither copied nor wrapped, so later changes to it show here.
         */
        private final Map<Integer, Integer> modesMap;

        public ReproConfigurations(Map<Integer, Integer> modesMap) {
            this.modesMap = modesMap;
        }

        public Map<Integer, Integer> getModesMap() {
            return modesMap;
        }
    }
}
