package com.instabug.library.core.eventbus.instabugeventbus

/**
 * A bus fed by the events of [source]: each one goes to [handleEvent], which decides what this bus posts.
 */
abstract class AbstractOperatorEventBus<T, R>(source: InstabugEventBus<T>) : InstabugEventBus<R>() {

    init {
        // The subscription stays for the source's lifetime; nothing here removes it.
        source.subscribe { handleEvent(it) }
    }

    abstract fun handleEvent(nextEvent: T)
}
