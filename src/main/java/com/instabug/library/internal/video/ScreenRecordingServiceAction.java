package com.instabug.library.internal.video;

public final class ScreenRecordingServiceAction {

    /**
     * Holds only the enum; no instances.
     */
    private ScreenRecordingServiceAction() {
    }

    public enum CustomeActions {
        /** Stop the recording, trim it and keep the file. */
        STOP_TRIM_KEEP
    }
}
