/*
 * Checks that filtering a batch keeps untracked events and, for each key, only the events with the
 * highest timestamp, in their input order.
 */
package app.events

import app.serialization.EventMetaDeserializer
import app.storage.Event
import org.junit.Assert.assertEquals
import org.junit.Test

class EventBatchFilterTest {

    // Payload "key:timestamp" is tracked, an empty payload is untracked.
    private val deserializer = EventMetaDeserializer<ByteArray, EventMeta> { bytes ->
        val text = String(bytes)
        if (text.isEmpty()) EventMeta.Untracked
        else EventMeta.Tracked(text.substringBefore(':'), text.substringAfter(':').toLong())
    }

    @Test
    fun `keeps untracked events and the newest tracked events per key, ties included`() {
        // Key a peaks at 5 twice, so both a:5 events stay while a:3 and a:4 go; b keeps b:2 over
        // b:1.
        val events = listOf("a:3", "a:5", "", "b:2", "a:5", "a:4", "b:1").map { Event(it.toByteArray()) }

        val kept = EventBatchFilter(deserializer).filterBatch(events)

        // Input order is kept, with the untracked event between the tracked ones.
        assertEquals(listOf(events[1], events[2], events[3], events[4]), kept)
    }
}
