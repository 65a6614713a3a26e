/*
 * Chains crash handling into the default uncaught-exception handler. install wraps whatever
 * default handler is current. On a crash, each CrashHandler, in list order, is given a
 * CrashDetailsParser for the thread and throwable. The previous handler runs after them.
 */
package com.instabug.library.core

import android.content.Context
import com.instabug.commons.CrashHandler
import com.instabug.commons.threading.CrashDetailsParser
import com.instabug.library.util.extenstions.logError

/**
 * The app's uncaught-exception handler while the SDK runs: every [CrashHandler] gets the crash
 * first, then the handler that was there before takes over.
 */
internal class UncaughtExceptionDispatcher private constructor(
    private val context: Context?,
    private val handlers: List<CrashHandler>,
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val parser = CrashDetailsParser(thread, throwable)
        // A failing handler is logged and skipped, so the remaining handlers and the previous
        // handler still run.
        handlers.forEach { handler ->
            runCatching { handler.handle(parser, context) }.onFailure { logError("Crash handler $handler failed", it) }
        }
        // With no previous handler, nothing further is called.
        previous?.uncaughtException(thread, throwable)
    }

    companion object {
        fun install(context: Context?, handlers: List<CrashHandler>) {
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionDispatcher(context, handlers, previous))
        }
    }
}
