package com.instabug.library.networkv2.request;

/**
 * The backend's endpoints, and the base URL they are resolved against. The base URL is a setting:
 * the app (or a test) sets it; until then it is empty and requests fail.
 */
public final class Endpoints {

    public static final String FEATURES = "/features";
    /**
     * The :session_id placeholder stays in the path; Request does not replace it.
     */
    public static final String SESSION_LOGS = "/sessions/:session_id/logs";
    public static final String SESSION_SCREENSHOTS = "/sessions/:session_id/screenshots";
    public static final String V3_SESSIONS = "/sessions/v3";

    private static volatile String baseUrl = "";

    private Endpoints() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        // A null url is stored as empty, so getBaseUrl never returns null.
        baseUrl = url == null ? "" : url;
    }
}
