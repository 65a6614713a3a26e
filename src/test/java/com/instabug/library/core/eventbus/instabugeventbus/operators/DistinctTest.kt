/*
 * Checks that Distinct, wrapped around an InstabugEventBus, passes a posted event to its
 * subscriber only when it differs from the event just before it.
 */
package com.instabug.library.core.eventbus.instabugeventbus.operators

import com.instabug.library.core.eventbus.instabugeventbus.InstabugEventBus
import org.junit.Assert.assertEquals
import org.junit.Test

class DistinctTest {

    @Test
    fun `an event equal to the last one is dropped`() {
        val source = InstabugEventBus<String>()
        val seen = mutableListOf<String>()
        Distinct(source).subscribe { seen += it }

        // Only back-to-back repeats are dropped: the second "A" follows an "A" and is lost, while
        // the last "A" follows "B" and gets through.
        listOf("A", "A", "B", "A").forEach(source::post)

        assertEquals(listOf("A", "B", "A"), seen)
    }
}
