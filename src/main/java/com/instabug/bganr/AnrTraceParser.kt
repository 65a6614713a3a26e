/*
 * Turns an ANR trace stream into a cleaned result by wrapping each non-blank line as a TraceLine.
 * Lines go, in stream order, into a TraceCleaner bounded by the thread and frame limits, and the
 * parser returns the output of its build().
 */
package com.instabug.bganr

import com.instabug.commons.di.CommonsLocator
import org.json.JSONException
import java.io.InputStream

class AnrTraceParser {
    /**
     * Java callers may omit the limits, which then come from CommonsLocator's threading limits
     * provider.
     */
    @JvmOverloads
    @Throws(JSONException::class)
    fun parse(
        traceStream: InputStream,
        message: String,
        exception: String,
        threadsLimit: Int = CommonsLocator.threadingLimitsProvider.provideThreadsLimit(),
        framesLimit: Int = CommonsLocator.threadingLimitsProvider.provideFramesLimit(),
    ) = TraceCleaner(threadsLimit, framesLimit, message, exception).also { cleaner ->
        TraceLineReader().readLines(traceStream)
            .filterNot(String::isBlank)
            .map(::TraceLine)
            .forEach(cleaner::add)
    }.build()
}
