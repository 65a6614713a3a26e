package com.instabug.library.core.eventbus;

import com.instabug.library.core.eventbus.instabugeventbus.InstabugEventBus;
import com.instabug.library.internal.video.ScreenRecordingServiceAction;

/**
 * Tells the auto screen recording what to do with the running recording.
 */
public class AutoScreenRecordingEventBus extends InstabugEventBus<ScreenRecordingServiceAction.CustomeActions> {

    private static AutoScreenRecordingEventBus instance;

    /**
     * Synchronized so threads racing on first use all get one instance.
     */
    public static synchronized AutoScreenRecordingEventBus getInstance() {
        if (instance == null) {
            instance = new AutoScreenRecordingEventBus();
        }
        return instance;
    }
}
