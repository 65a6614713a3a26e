package com.instabug.library.sessionreplay

/**
 * Holds listeners in registration order, each at most once, and forwards recording-state changes
 * to them.
 */
internal class SessionReplayListenerRegistry : SessionReplayObserver {

    // Registered listeners
    private val listeners = mutableListOf<SessionReplayListener>()

    @Synchronized
    override fun addListener(listener: SessionReplayListener) {
        if (!listeners.contains(listener)) { // Prevent duplicate registration
            listeners.add(listener)
        }
    }

    override fun dispatchStateChange(isRecording: Boolean) {
        // Dispatch state change to all registered listeners, on a copy taken under the lock
        for (listener in synchronized(this) { listeners.toList() }) {
            listener.onStateChanged(isRecording)
        }
    }


}
