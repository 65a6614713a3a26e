/*
 * Collects what the app adds to a report before it is sent: tags, timestamped console lines, user
 * attributes, file attachments and a user data string. The getters return the live collections, so
 * changes made through them reach the report.
 */
package com.instabug.library.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the app adds to a report before it is sent: tags, console logs, user data and attributes, files. */
public class Report {

    private final List<String> tags = new ArrayList<>();
    private final List<ConsoleLog> consoleLog = new ArrayList<>();
    private final HashMap<String, String> userAttributes = new HashMap<>();
    /**
     * Keeps attachments in insertion order; adding the same Uri again replaces its file type
     * without moving it.
     */
    private final Map<Uri, String> fileAttachments = new LinkedHashMap<>();
    private String userData;

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void appendToConsoleLogs(String message) {
        // Stamps each line with the wall-clock time it was appended, in milliseconds.
        consoleLog.add(new ConsoleLog(message, System.currentTimeMillis()));
    }

    public void setUserAttribute(String key, String value) {
        userAttributes.put(key, value);
    }

    public void addFileAttachment(Uri uri, String fileType) {
        fileAttachments.put(uri, fileType);
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<ConsoleLog> getConsoleLog() {
        return consoleLog;
    }

    public HashMap<String, String> getUserAttributes() {
        return userAttributes;
    }

    public Map<Uri, String> getFileAttachments() {
        return fileAttachments;
    }

    public String getUserData() {
        return userData;
    }
}
