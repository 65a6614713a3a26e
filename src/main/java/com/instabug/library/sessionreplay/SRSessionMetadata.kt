/*
 * Holds a replay session's identifier, start time, partial number and mutable status.
 */
package com.instabug.library.sessionreplay

internal data class SRSessionMetadata(
    val uuid: String,
    val startTime: Long,
    val partialId: UInt,
    var status: String,
)
