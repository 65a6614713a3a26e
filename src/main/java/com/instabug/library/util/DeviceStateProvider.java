package com.instabug.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public final class DeviceStateProvider {

    private DeviceStateProvider() {
    }

    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The app's version name with its version code, e.g. "1.2 (3)"; "Unknown" when the package
     * can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For versionName 1.2 and version code 3 this gives "1.2 (3)". A null versionName
            // prints as "null".
            return info.versionName + " (" + info.getLongVersionCode() + ")";
        } catch (Exception e) {
            InstabugSDKLogger.e("IBG-Core", "failed to get app version", e);
            return "Unknown";
        }
    }
}
