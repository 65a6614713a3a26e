package com.instabug.library.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A console log line that the app added to a report. */
public class ConsoleLog {

    private final String message;
    private final long date;

    public ConsoleLog(String message, long date) {
        this.message = message;
        this.date = date;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // put(key, null) removes the key, so a null message leaves out "message".
        try {
            json.put("message", message);
            // Milliseconds since the epoch when Report made the log.
            json.put("date", date);
        } catch (JSONException ignored) {
            // keys are non-null
        }
        return json;
    }
}
