/*
 * Receives each event posted on a bus it subscribed to.
 */
package com.instabug.library.core.eventbus.eventpublisher

fun interface Subscriber<T> {
    fun onNewEvent(event: T)
}
