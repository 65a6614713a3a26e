/*
 * Fetches the server's first_seen value for the current app version and stores it in settings,
 * along with the version it applies to. fetchFirstSeen obtains the application context and calls
 * requestFirstSeen, which asks shouldFetch and, if allowed, marks a fetch in progress and passes a
 * callback to FirstSeenRequestHandler. The isFetching flag and the stored last app version
 * together stop repeat requests: a stored version equal to the current one means the value is
 * already known.
 */
package com.instabug.library.firstseen;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.instabug.library.Instabug;
import com.instabug.library.networkv2.request.Request;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.util.DeviceStateProvider;
import com.instabug.library.util.InstabugSDKLogger;

import org.json.JSONObject;

public class FirstSeenManager {

    private boolean isFetching;
    private static FirstSeenManager instance = null;

    /**
     * Checks run in order: force always wins, then an in-flight request blocks, then a matching
     * stored version blocks. Example: stored "2.0" and current "2.1" clears the stored version and
     * returns true, so a later success records "2.1".
     */
    public boolean shouldFetch(Context context, boolean force) {

        if (force) {
            return true;
        } else if (isFetching) {
            return false;
        } else if (SettingsManager.getInstance().getLastAppVersion() != null &&
                DeviceStateProvider.getAppVersion(context).equals(SettingsManager.getInstance().getLastAppVersion())) {

            return false;
        } else {
            SettingsManager.getInstance().setLastAppVersion(null);
            return true;
        }
    }

    public static synchronized FirstSeenManager getInstance() {
        if (instance == null) {
            instance = new FirstSeenManager();
        }
        return instance;
    }

    public void fetchFirstSeen(boolean force) {
        try {
            Context context = Instabug.getApplicationContext();
            if (context != null) {
                requestFirstSeen(context, force);
            }
        } catch (Exception e) {
            InstabugSDKLogger.e("IBG-Core", "json exception while fetching first_seen request" + e.getMessage());
        }
    }

    @VisibleForTesting
    public synchronized void requestFirstSeen(final Context context, boolean force) {
        if (shouldFetch(context, force)) {

            // Set before the asynchronous request so that later non-forced calls see a fetch in
            // progress until a callback clears the flag.
            isFetching = true;

            FirstSeenRequestHandler.getInstance().fetchFirstSeen(context, new Request.Callbacks<JSONObject, Throwable>() {
                @Override
                public void onSucceeded(JSONObject responseBody) {
                    isFetching = false;
                    if (responseBody != null) {
                        if (responseBody.has("first_seen")) {
                            try {
                                long firstSeen = responseBody.getLong("first_seen");
                                // A value of -1 stores neither first seen nor app version, so the
                                // stored version stays cleared and the next call fetches again.
                                if (firstSeen != -1) {
                                    SettingsManager.getInstance().setFirstSeen(firstSeen);
                                    // Recording the version marks it as fetched, so shouldFetch
                                    // returns false for this version afterwards.
                                    SettingsManager.getInstance().setLastAppVersion(DeviceStateProvider.getAppVersion(context));
                                }

                            } catch (Exception e) {
                                InstabugSDKLogger.e("IBG-Core", "Something went wrong while parsing first_seen response");
                            }
                        } else {
                            isFetching = false;
                            InstabugSDKLogger.v("IBG-Core", "first_seen response doesn't has a key first_seen");
                        }

                    } else {
                        isFetching = false;
                        InstabugSDKLogger.e("IBG-Core", "first_seen response is null");
                    }
                }

                @Override
                public void onFailed(Throwable t) {
                    isFetching = false;
                    InstabugSDKLogger.e("IBG-Core", "Fetching first seen response ");
                }
            });
        }
    }
}
