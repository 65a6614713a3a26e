package com.instabug.library.util;

import org.json.JSONObject;

import java.util.HashMap;

public final class ReportHelper {

    private ReportHelper() {
    }

    /**
     * The user attributes added on a report, as the JSON object text the report state keeps.
     */
    public static String getUserAppendedAttributes(HashMap<String, String> attributes) {
        // A null map gives "{}". Values go in as strings.
        return new JSONObject(attributes == null ? new HashMap<String, String>() : attributes).toString();
    }
}
