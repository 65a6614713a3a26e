package com.instabug.commons.snapshot

/**
 * A periodic capture, started by the first owner that needs it and shut down when the last one
 * stops it.
 */
interface Captor {
    /**
     * Captors with equal ids count as one capture, and the registry keys on this id.
     */
    val id: Int

    fun start()

    fun shutdown()

    interface Factory {
        fun create(): Captor
    }
}

class CaptorsRegistry {
    private val captors = mutableMapOf<Int, Captor>()
    private val owners = mutableMapOf<Int, MutableSet<Int>>()

    @Synchronized
    fun start(ownerId: Int, factory: Captor.Factory) {
        val captor = factory.create()
        // A new captor is built on every call, but only the first of an id is kept and started;
        // later ones are dropped unstarted.
        if (captors.putIfAbsent(captor.id, captor) == null) captor.start()
        owners.getOrPut(captor.id) { mutableSetOf() }.add(ownerId)
    }

    @Synchronized
    fun stop(ownerId: Int, captorId: Int) {
        // An unknown id, or one already shut down, changes nothing.
        val captorOwners = owners[captorId] ?: return
        captorOwners.remove(ownerId)
        if (captorOwners.isEmpty()) {
            owners.remove(captorId)
            captors.remove(captorId)?.shutdown()
        }
    }
}
