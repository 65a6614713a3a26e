/*
 * Filters a batch by decoding each event's payload into metadata. Untracked events always pass,
 * and tracked events pass only when their timestamp equals the highest one seen for their key. A
 * first pass fills both maps, and a second pass filters the original list in its original order.
 */
package app.events

import app.serialization.EventMetaDeserializer
import app.storage.Event

class EventBatchFilter(private val eventMetaDeserializer: EventMetaDeserializer<ByteArray, EventMeta>) {

    // Keeps untracked events and, for each key, only the tracked events carrying the newest timestamp.
    fun filterBatch(batch: List<Event>): List<Event> {
        val maxTimestampByKey = mutableMapOf<String, Long>()
        val eventMetaByEvent = mutableMapOf<Event, EventMeta.Tracked>()

        for (event in batch) {
            val meta = eventMetaDeserializer.deserialize(event.payload())
            if (meta is EventMeta.Tracked) {
                eventMetaByEvent[event] = meta

                val existingTimestamp = maxTimestampByKey[meta.key]
                maxTimestampByKey[meta.key] = if (existingTimestamp == null) {
                    meta.timestamp
                } else {
                    meta.timestamp.coerceAtLeast(existingTimestamp)
                }
            }
        }

        return batch.filter { event ->
            val eventMeta = eventMetaByEvent[event]
            // Ties all survive: for key "a" at timestamps 5, 5 and 3, both events at 5 are kept
            // and the one at 3 is dropped.
            eventMeta == null || (eventMeta.timestamp == maxTimestampByKey[eventMeta.key])
        }
    }

}
