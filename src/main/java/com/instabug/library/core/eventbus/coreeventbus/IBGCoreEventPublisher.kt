/*
 * One process-wide bus for the core events. Posting delivers the event synchronously on the
 * posting thread, to the current subscribers in the order they subscribed.
 */
package com.instabug.library.core.eventbus.coreeventbus

import com.instabug.library.core.eventbus.eventpublisher.Subscriber
import com.instabug.library.core.eventbus.instabugeventbus.InstabugEventBus

object IBGCoreEventPublisher {

    private val bus = InstabugEventBus<IBGSdkCoreEvent>()

    @JvmStatic
    fun post(event: IBGSdkCoreEvent) = bus.post(event)

    @JvmStatic
    fun subscribe(subscriber: Subscriber<IBGSdkCoreEvent>) = bus.subscribe(subscriber)

    @JvmStatic
    fun unsubscribe(subscriber: Subscriber<IBGSdkCoreEvent>) = bus.unsubscribe(subscriber)
}
