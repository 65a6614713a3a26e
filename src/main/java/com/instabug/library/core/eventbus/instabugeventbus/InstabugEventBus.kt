package com.instabug.library.core.eventbus.instabugeventbus

import com.instabug.library.core.eventbus.eventpublisher.Subscriber
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands every posted event to the current subscribers, on the posting thread, in subscription order.
 */
open class InstabugEventBus<T> {

    /**
     * Copy-on-write, so subscribing or unsubscribing during a post doesn't change that post's
     * delivery.
     */
    private val subscribers = CopyOnWriteArrayList<Subscriber<T>>()

    open fun post(event: T) {
        // A subscriber that throws stops the rest, and the exception reaches the poster.
        subscribers.forEach { it.onNewEvent(event) }
    }

    fun subscribe(subscriber: Subscriber<T>) {
        subscribers.add(subscriber)
    }

    fun unsubscribe(subscriber: Subscriber<T>) {
        subscribers.remove(subscriber)
    }
}
