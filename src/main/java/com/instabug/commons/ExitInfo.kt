package com.instabug.commons

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.InputStream

/**
 * A process exit record of the system, read on Android 11 and above.
 */
@RequiresApi(Build.VERSION_CODES.R)
class ExitInfo(private val info: ApplicationExitInfo) {
    val timestamp: Long get() = info.timestamp
    val reason: Int get() = info.reason
    val importance: Int get() = info.importance
    /**
     * Null when the system kept no trace for the exit; each read opens a stream the caller must
     * close.
     */
    val traceStream: InputStream? get() = info.traceInputStream

    /**
     * Leaves out the trace, so logging never opens the stream.
     */
    override fun toString(): String = "ExitInfo(timestamp=$timestamp, reason=$reason, importance=$importance)"
}

class ExitInfoExtractor {
    class Result(val exitInfos: List<ExitInfo>)

    /**
     * The exits of this app since [sinceTime], oldest first.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun extract(ctx: Context, sinceTime: Long): Result {
        val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return Result(
            activityManager.getHistoricalProcessExitReasons(ctx.packageName, 0, 0)
                .map(::ExitInfo)
                .filter { it.timestamp >= sinceTime }
                .sortedBy { it.timestamp }
        )
    }
}

@RequiresApi(Build.VERSION_CODES.R)
object ExitInfoUtils {
    fun isAnr(info: ExitInfo): Boolean = info.reason == ApplicationExitInfo.REASON_ANR

    /**
     * An ANR the user saw, while the app was visible, is fatal; one in the background is not.
     */
    fun isFatal(info: ExitInfo): Boolean =
        info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE

    /**
     * Runs [block] on the trace of the exit and tells whether there was one.
     */
    fun readTraceStream(info: ExitInfo, block: (InputStream) -> Unit): Boolean {
        // Without a trace, block never runs.
        val stream = info.traceStream ?: return false
        // The stream is closed after block, even if block throws.
        stream.use(block)
        return true
    }
}
