package com.instabug.library.model;

import android.content.Context;

import com.instabug.library.core.InstabugCore;
import com.instabug.library.featuresflags.di.FeaturesFlagServiceLocator;
import com.instabug.library.featuresflags.mappers.IBGFeaturesFlagsMappersKt;
import com.instabug.library.featuresflags.model.IBGFeatureFlag;
import com.instabug.library.model.common.Session;
import com.instabug.library.settings.SettingsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The state of the app sent with a report (bug or crash). */
public class State implements Serializable {

    private String tags;
    private String userData;
    private String userAttributes;
    /**
     * Starts as "[]" so appendConsoleLogs has a valid array to add to.
     */
    private String consoleLog = "[]";
    private long reportedAt;
    private String sessionId;
    /**
     * Transient, so it is null after deserialization; getEarlyStateItems remakes it.
     */
    private transient List<StateItem> earlyStateItems = new ArrayList<>();

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getUserAttributes() {
        return userAttributes;
    }

    public void setUserAttributes(String userAttributes) {
        this.userAttributes = userAttributes;
    }

    /** The console logs as a JSON array text. */
    public String getConsoleLog() {
        return consoleLog;
    }

    public void appendConsoleLogs(List<JSONObject> logs) {
        try {
            // consoleLog can't be parsed, as after setting it to text that is not a JSON array:
            // the catch replaces it with the new logs only, and the old text is lost.
            JSONArray array = new JSONArray(consoleLog);
            for (JSONObject log : logs) {
                array.put(log);
            }
            consoleLog = array.toString();
        } catch (JSONException e) {
            consoleLog = new JSONArray(logs).toString();
        }
    }

    public long getReportedAt() {
        return reportedAt;
    }

    public List<StateItem> getEarlyStateItems() {
        if (earlyStateItems == null) {
            earlyStateItems = new ArrayList<>();
        }
        return earlyStateItems;
    }

    /** The SDK session the state was taken in. */
    public String getSessionId() {
        return sessionId;
    }

    /** One key and value of the state as it is sent. */
    public static class StateItem implements Serializable {
        private final String key;
        /**
         * Transient, so after serialization only the key is left and the value is null.
         */
        private final transient Object value;

        public StateItem(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The state that can be had before the SDK has started: the app token, the user
         * attributes, the reporting time and the stored feature flags.
         */
        public State buildEarlyState() {
            State state = new State();
            state.reportedAt = System.currentTimeMillis();
            Session session = InstabugCore.getRunningSession();
            // Null when no session is running.
            state.sessionId = session == null ? null : session.getId();
            state.earlyStateItems.add(new StateItem("application_token", SettingsManager.getInstance().getEarlyAppToken()));
            state.earlyStateItems.add(new StateItem("user_attributes", new JSONObject()));
            // The same time as reportedAt, so the item and the field match.
            state.earlyStateItems.add(new StateItem("reported_at", state.reportedAt));
            // The stored feature flags, unless the flags mode is 0 (then there are none to read).
            List<IBGFeatureFlag> flags = FeaturesFlagServiceLocator.getFeatureFlagsManager().getFeatureFlags(1f);
            // A null list adds no "ff" item; an empty list adds an empty array.
            if (flags != null) {
                JSONArray ff = new JSONArray();
                // Flags keep the manager's order.
                for (IBGFeatureFlag flag : flags) ff.put(IBGFeaturesFlagsMappersKt.asJsonObject(flag));
                state.earlyStateItems.add(new StateItem("ff", ff));
            }
            return state;
        }
    }
}
