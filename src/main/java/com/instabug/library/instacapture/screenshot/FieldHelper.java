/*
 * Lists the activity's shown windows by reading the private mViews and mParams lists of
 * WindowManagerGlobal through reflection. The two lists are walked in step, so each root view is
 * paired with the layout params at the same index. Each window that is kept becomes a RootViewInfo
 * with its rect on screen. Any reflection failure is logged, and the windows found so far are
 * returned, possibly none.
 */
package com.instabug.library.instacapture.screenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.instabug.library.util.InstabugSDKLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the windows of the window manager by reflection.
 */
public final class FieldHelper {

    private FieldHelper() {
    }

    /**
     * The shown windows of the activity (its own window and its dialogs), the activity's base
     * window first, then the others in the order they were added. Roots whose id is ignored are
     * left out.
     */
    @SuppressLint("PrivateApi")
    public static List<RootViewInfo> getRootViews(Activity activity, @Nullable int[] ignoredViewsIds) {
        List<RootViewInfo> rootViews = new ArrayList<>();
        try {
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            // getInstance is static, so it is invoked with a null receiver.
            Object global = globalClass.getMethod("getInstance").invoke(null);
            List<?> views = (List<?>) field(globalClass, "mViews").get(global);
            List<?> params = (List<?>) field(globalClass, "mParams").get(global);
            if (views == null || params == null) return rootViews;
            // The loop stops at the shorter list, so no index read overruns either list.
            for (int i = 0; i < views.size() && i < params.size(); i++) {
                View view = (View) views.get(i);
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) params.get(i);
                if (view == null || !view.isShown() || isIgnored(view, ignoredViewsIds)
                        || !isOfActivity(activity, view, layoutParams)) {
                    continue;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Example: a 300×200 view at (10, 40) gives Rect(10, 40, 310, 240).
                Rect rect = new Rect(location[0], location[1],
                        location[0] + view.getWidth(), location[1] + view.getHeight());
                RootViewInfo info = new RootViewInfo(view, rect, layoutParams);
                // A base application window is put at the front, so the activity's own window
                // comes first. Other windows keep their order.
                if (layoutParams.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                    rootViews.add(0, info);
                } else {
                    rootViews.add(info);
                }
            }
        } catch (Exception e) {
            InstabugSDKLogger.e("IBG-Core", "Couldn't get the root views", e);
        }
        return rootViews;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // The fields aren't public, so access checks are turned off before they are read.
        field.setAccessible(true);
        return field;
    }

    private static boolean isIgnored(View view, @Nullable int[] ignoredViewsIds) {
        // With no ignore list, or a view without an id, the view is never ignored.
        if (ignoredViewsIds == null || view.getId() == View.NO_ID) return false;
        for (int id : ignoredViewsIds) {
            if (id == view.getId()) return true;
        }
        return false;
    }

    /**
     * The activity's own window, or a window attached to it (a dialog has the activity's token).
     */
    private static boolean isOfActivity(Activity activity, View view, WindowManager.LayoutParams layoutParams) {
        // peekDecorView doesn't create a decor view. A window that doesn't match here can still
        // match through its token.
        if (view == activity.getWindow().peekDecorView()) return true;
        IBinder activityToken = activity.getWindow().getAttributes().token;
        // Tokens are compared by identity, and a null activity token matches no window.
        return activityToken != null && activityToken == layoutParams.token;
    }
}
