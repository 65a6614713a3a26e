/*
 * Keeps one process-wide set of session observers that may be changed from any thread. Each new
 * session goes to every observer registered at that moment, along with the previous session.
 */
package com.instabug.apm.handler.session

import com.instabug.library.model.common.Session

/** Told when a new APM session starts. */
interface SessionObserver {
    fun onNewSessionStarted(runningSession: Session, lastSession: Session?)
}

object SessionObservers {
    private val observers = java.util.concurrent.CopyOnWriteArraySet<SessionObserver>()

    @JvmStatic
    fun register(observer: SessionObserver) {
        observers.add(observer)
    }

    @JvmStatic
    fun unregister(observer: SessionObserver) {
        observers.remove(observer)
    }

    internal fun notifyNewSession(runningSession: Session, lastSession: Session?) =
        observers.forEach { it.onNewSessionStarted(runningSession, lastSession) }
}
