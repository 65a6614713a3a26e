/*
 * Encodes a Bitmap into an OutputStream as JPEG unless another format is passed in. The quality is
 * read from the configurations reader on every compress call, so a changed setting applies from
 * the next call.
 */
package com.instabug.library.sessionreplay.bitmap

import android.graphics.Bitmap
import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurationsReader
import com.instabug.library.sessionreplay.monitoring.MonitoringException
import java.io.OutputStream

internal class BitmapEncoder(
    private val configurations: SessionReplayConfigurationsReader,
    private val format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
) : BitmapCompressor {

    @Throws(MonitoringException::class)
    override fun compress(bitmap: Bitmap, outStream: OutputStream) {
        // A fraction of 0.25 gives quality 25, and toInt truncates, so 0.999 gives 99. An
        // out-of-range result makes Bitmap.compress throw, and compressBitmap wraps that
        // exception.
        val quality = (configurations.getScreenshotsQualityFraction() * 100).toInt()
        compressBitmap(bitmap, format, quality, outStream)
    }

    // Wraps any compression failure, and a recycled bitmap or a rejected compression, in a MonitoringException
    @Throws(MonitoringException::class)
    private fun compressBitmap(
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int,
        stream: OutputStream
    ) {
        runCatching {
            !bitmap.isRecycled && bitmap.compress(format, quality, stream)
        }.onFailure {
            // Rethrowing here means getOrThrow only ever sees a successful Boolean, and the
            // original throwable is kept as the cause.
            throw MonitoringException(it)
        }.getOrThrow()
            .takeIf { it } ?: throw MonitoringException(null)
    }

}
