package app.storage

/**
 * One stored event; its payload holds the serialized EventMeta. Equality is identity, so equal payloads
 * stay separate events in a batch.
 */
class Event(private val payload: ByteArray) {
    /**
     * Returns the stored array itself, so changes to it change the event.
     */
    fun payload(): ByteArray = payload
}
