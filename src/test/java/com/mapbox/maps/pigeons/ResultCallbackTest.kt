/*
 * Checks the two result callbacks that pigeon handlers answer Dart through. Success replies a
 * one-element list holding the value, and an error replies a three-element list.
 */
package com.mapbox.maps.pigeons

import io.flutter.plugin.common.BasicMessageChannel
import org.junit.Assert.assertEquals
import org.junit.Test

class ResultCallbackTest {

    @Test
    fun `replies the value on success and the wrapError list on failure`() {
        val replies = mutableListOf<Any?>()
        val reply = BasicMessageChannel.Reply<Any?> { replies.add(it) }

        // Both callbacks share one Reply that appends to replies, so index 0 is the success reply
        // and index 1 the error.
        `FLTMapInterfaces$StyleManager$1`(ArrayList<Any?>(), reply).success("style-json")
        `FLTPointAnnotationMessager$_PointAnnotationMessager$1`(ArrayList<Any?>(), reply)
            .error(IllegalStateException("no annotation manager"))

        assertEquals(listOf("style-json"), replies[0])
        val error = replies[1] as List<*>
        assertEquals(3, error.size)
        // The first element is the exception's toString and the second its simple class name; the
        // third element is not checked.
        assertEquals("java.lang.IllegalStateException: no annotation manager", error[0])
        assertEquals("IllegalStateException", error[1])
    }
}
