/*
 * Parses a small ANR trace dump with two threads and checks the JSON the parser builds. The main
 * thread is listed first even though it comes second in the dump. The error's stack trace keeps
 * only part of the main thread's lines.
 */
package com.instabug.bganr

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnrTraceParserTest {

    @Test
    fun `trace dump is parsed into threads, main first, frames capped`() {
        val trace = """
            ----- pid 4242 at 2026-12-12 10:00:00 -----
            "Signal Catcher" daemon prio=10 tid=2 Runnable
              at dalvik.system.VMStack.getThreadStackTrace(Native method)

            "main" prio=5 tid=1 Blocked
              | group="main" sCount=1
              at com.example.Store.save(Store.java:42)
              - waiting to lock <0x0abc> (a java.lang.Object) held by thread 2
              at com.example.MainActivity.onClick(MainActivity.java:10)
            ----- end 4242 -----
        """.trimIndent()

        // The error's stack trace below keeps the Store.save frame and the lock line, and drops
        // the group line and the onClick frame.
        val result = AnrTraceParser().parse(trace.byteInputStream(), "Input dispatching timed out", "ANRError", 5, 2)

        val threads = result.getJSONArray("threads")
        // Both threads in the dump are kept.
        assertEquals(2, threads.length())
        // main comes first, although the dump lists Signal Catcher before it.
        assertEquals("main", threads.getJSONObject(0).getString("threadName"))
        // The state matches the last word of the thread's header line.
        assertEquals("Blocked", threads.getJSONObject(0).getString("threadState"))
        val error = result.getJSONObject("error")
        // The error's name is the value passed to parse, not anything taken from the dump.
        assertEquals("ANRError", error.getString("name"))
        assertEquals(
            "at com.example.Store.save(Store.java:42)\n- waiting to lock <0x0abc> (a java.lang.Object) held by thread 2",
            error.getString("stackTrace")
        )
    }
}
