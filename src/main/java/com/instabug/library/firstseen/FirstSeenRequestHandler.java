/*
 * Builds a GET request to the /first_seen endpoint with the app version in an "app-version"
 * header, sends it through a NetworkManager, and turns the response body into a JSONObject for the
 * caller's callbacks. Only HTTP 200 counts as success. Other codes, JSON parse errors and network
 * failures all reach callbacks.onFailed. A single handler is created lazily and reused, and it
 * owns one NetworkManager.
 */
package com.instabug.library.firstseen;

import android.content.Context;

import com.instabug.library.networkv2.NetworkManager;
import com.instabug.library.networkv2.RequestResponse;
import com.instabug.library.networkv2.request.Request;
import com.instabug.library.networkv2.request.RequestParameter;
import com.instabug.library.util.DeviceStateProvider;
import com.instabug.library.util.InstabugSDKLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class FirstSeenRequestHandler {

    private final NetworkManager networkManager;
    private static FirstSeenRequestHandler instance;

    private FirstSeenRequestHandler() {
        networkManager = new NetworkManager();
    }

    public static FirstSeenRequestHandler getInstance() {
        if (instance == null) {
            instance = new FirstSeenRequestHandler();
        }
        return instance;
    }

    public void fetchFirstSeen(final Context context, final Request.Callbacks<JSONObject, Throwable> callbacks) {
        // Without a context there is no version header to build, and without callbacks there is
        // nowhere to deliver the result, so the call returns without sending anything.
        if (context == null || callbacks == null) return;

        InstabugSDKLogger.d("IBG-Core", "fetch first_seen");

        Request.Builder requestBuilder = new Request.Builder()
                .endpoint("/first_seen").method("GET");

        addAppVersionHeader(context, requestBuilder);

        Request request = requestBuilder.build();

        InstabugSDKLogger.d("IBG-Core", "First seen request started: " + request);

        networkManager.doRequest("CORE", 1, request, new Request.Callbacks<RequestResponse, Throwable>() {
            @Override
            public void onSucceeded(RequestResponse response) {
                // A null response notifies neither callback, so the caller receives no result.
                if (response == null) {
                    return;
                }
                InstabugSDKLogger.d("IBG-Core", "getCurrentAppVersionFirstSeen Succeeded, Response code: " + response.getResponseCode());
                InstabugSDKLogger.v("IBG-Core", "Response: " + response);

                // Example: a 200 response with body {"first_seen":123} calls onSucceeded with that
                // object, while a 404 calls onFailed with a Throwable whose message carries 404.
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        if (response.getResponseBody() != null) {
                            callbacks.onSucceeded(new JSONObject((String) response.getResponseBody()));
                        } else {
                            // An empty 200 body yields an empty object, which FirstSeenManager
                            // handles as a response without the first_seen key.
                            callbacks.onSucceeded(new JSONObject());
                        }
                    } catch (JSONException e) {
                        InstabugSDKLogger.e("IBG-Core", "getCurrentAppVersionFirstSeen got JSONException: " + e.getMessage(), e);
                        // Malformed JSON is reported as a failure rather than a success.
                        callbacks.onFailed(e);
                    }
                } else {
                    callbacks.onFailed(new Throwable("getCurrentAppVersionFirstSeen got error with response code:" + response.getResponseCode()));
                }
            }

            @Override
            public void onFailed(Throwable error) {
                InstabugSDKLogger.e("IBG-Core", "getCurrentAppVersionFirstSeen got error: " + error.getMessage(), error);
                callbacks.onFailed(error);
            }
        });
    }


    private void addAppVersionHeader(Context context, Request.Builder requestBuilder) {
        // The value is the current app version, the same value FirstSeenManager compares with its
        // stored version.
        requestBuilder.addHeader(new RequestParameter<>("app-version", DeviceStateProvider.getAppVersion(context)));
    }

}
