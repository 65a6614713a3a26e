/*
 * Builds crash JSON. getCrashDetails puts the throwable's class name, message, toString and full
 * stack trace under "error"; getThreadsDetails lists threads. It takes every thread's stack and
 * sorts the crashing thread first. It keeps only the threads limit and, per thread, only the
 * frames limit, writing each frame as a tab and "at" before it.
 */
package com.instabug.commons.threading

import com.instabug.commons.di.CommonsLocator
import com.instabug.library.util.threading.ThreadStackTraces
import org.json.JSONArray
import org.json.JSONObject

/**
 * The details of a crash: the error of [throwable] and the threads at crash time, the crashing
 * [thread] first, capped by the threading limits.
 */
class CrashDetailsParser(private val thread: Thread, private val throwable: Throwable) {

    fun getCrashDetails(): JSONObject = JSONObject().put(
        "error", JSONObject()
            .put("name", throwable.javaClass.name)
            .put("message", throwable.message)
            .put("exception", throwable.toString())
            .put("stackTrace", throwable.stackTraceToString())
    )

    fun getThreadsDetails(): JSONArray {
        val limits = CommonsLocator.threadingLimitsProvider
        val stackTraces = ThreadStackTraces.getAllStackTraces()
        // The crashing thread gets the throwable's frames, and is added if the stack map lacks it.
        stackTraces[thread] = throwable.stackTrace
        val threads = JSONArray()
        stackTraces.entries
            .sortedByDescending { it.key == thread }
            .take(limits.provideThreadsLimit())
            .forEach { (thread, frames) ->
                threads.put(
                    JSONObject()
                        .put("threadName", thread.name)
                        .put("threadId", thread.id)
                        .put("threadState", thread.state.name)
                        .put("isMain", thread.name == "main")
                        .put("isCrashing", thread == this.thread)
                        .put("stackTrace", frames.take(limits.provideFramesLimit()).joinToString("\n") { "\tat $it" })
                )
            }
        return threads
    }
}
