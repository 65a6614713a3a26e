package com.instabug.library.sessionreplay.monitoring

import com.instabug.library.internal.filestore.Directory
import com.instabug.library.internal.filestore.FileSelector
import com.instabug.library.internal.filestore.JsonCacheable
import java.io.File

/**
 * What was kept and dropped in one session (span): bytes stored per log type, counts of logs
 * refused by each limit, the session's age and its errors.
 */
internal data class MonitoringData(
    val id: String,
    val startTime: Long,
    val sessionTime: Long = 0L,
    val samplingRate: Int = 0,
    val sessionSize: Int = 0,
    val screenshotsSize: Int = 0,
    val isDiskSizeExceeded: Boolean = false,
    val instabugLogSize: Long = 0L,
    val networkLogSize: Long = 0L,
    val userStepsSize: Long = 0L,
    val screenshotLogSize: Long = 0L,
    val errors: List<String> = emptyList(),
) : JsonCacheable {
    /**
     * A new MonitoringJsonMapper is made on each call, so nothing is cached between calls.
     */
    override fun toJson() = MonitoringJsonMapper().toJson(this)
}

internal class MonitoringFileSelector : FileSelector<Directory> {
    /**
     * Each span keeps its data in a single file named monitoring.json, inside the directory handed
     * in.
     */
    override fun invoke(input: Directory) = File(input, "monitoring.json")
}
