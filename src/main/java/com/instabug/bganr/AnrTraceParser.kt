package com.instabug.bganr

import com.instabug.commons.di.CommonsLocator
import org.json.JSONException
import java.io.InputStream

class AnrTraceParser {
    @JvmOverloads
    @Throws(JSONException::class)
    fun parse(
        traceStream: InputStream,
        message: String,
        exception: String,
        expectedMinimumDepth: Int = CommonsLocator.threadingLimitsProvider.provideThreadsLimit(),
        bufferSize: Int = CommonsLocator.threadingLimitsProvider.provideFramesLimit(),
    ) = TraceCleaner(expectedMinimumDepth, bufferSize, message, exception).also { cleaner ->
        TraceLineReader().readLines(traceStream)
            .filterNot(String::isBlank)
            .map(::TraceLine)
            .forEach(cleaner::add)
    }.build()
}
