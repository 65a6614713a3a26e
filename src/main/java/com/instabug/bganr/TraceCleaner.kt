package com.instabug.bganr

import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStream

internal class TraceLineReader {
    /**
     * Reads the whole stream into memory and closes it.
     */
    fun readLines(traceStream: InputStream): List<String> = traceStream.bufferedReader().readLines()
}

/**
 * One line of an ANR trace dump: a thread header such as `"main" prio=5 tid=1 Blocked`, a frame
 * (`at ...`, `native: ...`), a lock line (`- locked ...`) or anything else.
 */
internal class TraceLine(line: String) {
    val text: String = line.trim()
    /**
     * A header needs a closing quote after the opening one: `"main" prio=5 tid=1 Blocked` gives
     * the name main.
     */
    val isThreadHeader: Boolean = text.startsWith("\"") && text.lastIndexOf('"') > 0
    /**
     * Lock lines starting with "- " count as frames of the current thread.
     */
    val isFrame: Boolean = text.startsWith("at ") || text.startsWith("native:") || text.startsWith("- ")

    val threadName: String get() = text.substring(1, text.lastIndexOf('"'))
    /**
     * The last space-separated word, Blocked in the header above.
     */
    val threadState: String get() = text.substringAfterLast(' ')
}

/**
 * Collects the threads of a trace dump, the main thread first, at most [threadsLimit] threads of at
 * most [framesLimit] frames each.
 */
internal class TraceCleaner(
    private val threadsLimit: Int,
    private val framesLimit: Int,
    private val message: String,
    private val exception: String,
) {
    private class TraceThread(val name: String, val state: String) {
        val frames = mutableListOf<String>()
    }

    private val threads = mutableListOf<TraceThread>()

    fun add(line: TraceLine) {
        when {
            line.isThreadHeader -> threads.add(TraceThread(line.threadName, line.threadState))
            // Frames before the first thread header have no thread and are dropped.
            line.isFrame -> threads.lastOrNull()?.frames?.add(line.text)
        }
    }

    fun build(): JSONObject {
        // The sort is stable, so main comes first and the rest keep dump order: with a limit of 2,
        // threads a, main, b give main, a.
        val ordered = threads.sortedByDescending { it.name == MAIN }.take(threadsLimit)
        val threadsJson = JSONArray()
        ordered.forEach { thread ->
            threadsJson.put(
                JSONObject()
                    .put("threadName", thread.name)
                    .put("threadState", thread.state)
                    .put("isMain", thread.name == MAIN)
                    .put("stackTrace", thread.frames.take(framesLimit).joinToString("\n"))
            )
        }
        // The error's stack is the main thread's frames; it is empty when the dump has no thread
        // named main.
        val mainFrames = ordered.firstOrNull { it.name == MAIN }?.frames.orEmpty().take(framesLimit)
        // The exception field joins exception and message, e.g. "X: msg".
        val error = JSONObject()
            .put("name", exception)
            .put("message", message)
            .put("exception", "$exception: $message")
            .put("stackTrace", mainFrames.joinToString("\n"))
        return JSONObject().put("error", error).put("threads", threadsJson)
    }

    private companion object {
        const val MAIN = "main"
    }
}
