package com.instabug.early_crash.model

import com.instabug.library.model.State

/**
 * Every field but the timestamp may be null.
 */
internal class EarlyCrashModel(
    val timestamp: Long,
    val title: String?,
    val threadsDetails: String?,
    val state: State?,
) {
    // The id is the crash time, which also names the cached file.
    fun getId(): String = timestamp.toString()
}
