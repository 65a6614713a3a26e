/*
 * Answers session data readiness queries by giving each session id its own readiness state and
 * passing the whole map to every registered handler. Once all handlers have run, each state is
 * converted to a result. Handlers are held weakly.
 */
package com.instabug.apm.v3_session_data_readiness

import com.instabug.library.sessionV3.providers.FeatureSessionLazyDataProvider
import java.util.Collections
import java.util.WeakHashMap

internal class SessionDataReadinessProvider : FeatureSessionLazyDataProvider {
    /**
     * Keys of a WeakHashMap, so a handler stays registered only while something else still
     * references it. Registering the same handler twice keeps one entry.
     */
    private val handlers: MutableSet<DataReadinessHandler> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    private fun notifyHandlers(stateMap: Map<String, DataReadinessState>) {
        // Iterating a synchronized set is not atomic by itself. Holding its lock stops a
        // concurrent register or unregister from breaking the loop with a
        // ConcurrentModificationException.
        synchronized(handlers) {
            val handlersIterator = handlers.iterator()
            while (handlersIterator.hasNext()) {
                handlersIterator.next().onReadinessRequested(stateMap)
            }
        }
    }

    fun register(handler: DataReadinessHandler) {
        handlers.add(handler)
    }

    fun unregister(handler: DataReadinessHandler) {
        handlers.remove(handler)
    }

    override fun isDataReady(sessionIds: List<String>): Map<String, Any?> {
        // An empty id list yields an empty map. Handlers are still notified with it.
        val readinessState = sessionIds.associateWith { DataReadinessState() }

        notifyHandlers(readinessState)

        // Runs only after every handler has returned, so the results reflect whatever the handlers
        // did with the states.
        return readinessState.mapValues { it.value.toReadinessResult() }
    }
}
