package com.instabug.library

import java.io.File

/**
 * A cache kept in one directory per span (SDK session).
 */
fun interface SpansCacheDirectory {
    /**
     * May return null; callers must handle a span with no directory.
     */
    fun getSpanDirectory(spanId: String): File?
}
