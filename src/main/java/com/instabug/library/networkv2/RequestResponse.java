/*
 * Holds one backend response as plain mutable state: a status code that stays 0 until set and a
 * body of any type that may be null. toString joins both into a single line.
 */
package com.instabug.library.networkv2;

import androidx.annotation.Nullable;

/**
 * A backend response: its status code and its body (the body text).
 */
public class RequestResponse {

    private int responseCode;
    @Nullable
    private Object responseBody;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Nullable
    public Object getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(@Nullable Object responseBody) {
        this.responseBody = responseBody;
    }

    @Override
    public String toString() {
        return "Response code: " + responseCode + " | Body: " + responseBody;
    }
}
