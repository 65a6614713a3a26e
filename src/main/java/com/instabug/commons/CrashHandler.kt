package com.instabug.commons

import android.content.Context
import com.instabug.commons.threading.CrashDetailsParser

/** Handles an uncaught exception before it is handed on to the previous handler. */
interface CrashHandler {
    /**
     * The context may be null.
     */
    fun handle(parser: CrashDetailsParser, context: Context?)
}
