/*
 * Reposts events from a source bus but drops any event equal to the one posted just before it, so
 * A, A, B, A posts A, B, A. Equality uses equals.
 */
package com.instabug.library.core.eventbus.instabugeventbus.operators

import com.instabug.library.core.eventbus.instabugeventbus.AbstractOperatorEventBus
import com.instabug.library.core.eventbus.instabugeventbus.InstabugEventBus

internal class Distinct<T : Any>(source: InstabugEventBus<T>) : AbstractOperatorEventBus<T, T>(source) {

    private var lastEvent: T? = null

    override fun handleEvent(nextEvent: T) {
        var event: T? = nextEvent
        if (event == lastEvent) {
            event = null
        }
        event?.let {
            lastEvent = it
            post(it)
        }
    }
}
