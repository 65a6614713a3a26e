package com.instabug.library.instacapture.screenshot;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

/**
 * One window of the window manager: its root view, screen rect and layout params.
 */
public class RootViewInfo {

    private final View view;
    private final Rect rect;
    private final WindowManager.LayoutParams layoutParams;

    public RootViewInfo(View view, Rect rect, WindowManager.LayoutParams layoutParams) {
        this.view = view;
        this.rect = rect;
        this.layoutParams = layoutParams;
    }

    public View getView() {
        return view;
    }

    public Rect getRect() {
        return rect;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public boolean isDialog() {
        // Only TYPE_APPLICATION windows count as dialogs; panels and the base window don't.
        return layoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION;
    }

    /**
     * Compose bottom sheets are shown in their own window, a panel above the activity.
     */
    public boolean isComposeBottomSheet() {
        // A ModalBottomSheet class name matches in any window type; other Compose views match only
        // in a panel window.
        return view.getClass().getName().contains("ModalBottomSheet")
                || (layoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                && view.getClass().getName().startsWith("androidx.compose"));
    }
}
