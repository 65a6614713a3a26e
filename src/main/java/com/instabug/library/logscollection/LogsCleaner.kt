package com.instabug.library.logscollection

/**
 * Removes collected logs that are no longer needed.
 */
fun interface LogsCleaner {
    /**
     * Operator, so it is called as cleaner().
     */
    operator fun invoke()
}
