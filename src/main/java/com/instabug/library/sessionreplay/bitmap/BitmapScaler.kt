/*
 * Shrinks a bitmap to a quarter of its width and height. If that would make either side shorter
 * than minSize, it instead scales so the shorter side is exactly minSize, keeping the aspect
 * ratio, which enlarges images already smaller than minSize.
 */
package com.instabug.library.sessionreplay.bitmap

import android.graphics.Bitmap
import kotlin.math.min

internal class BitmapScaler(private val minSize:Int = 400) : BitmapResizer{

    override fun scale(bitmap: Bitmap): Bitmap {
        val newSize = computeScaledSize(bitmap.width, bitmap.height)
        return Bitmap.createScaledBitmap(bitmap, newSize.first, newSize.second, true)
    }

    private fun computeScaledSize(width: Int, height: Int): Pair<Int, Int> {
        val defaultScale = 0.25
        var scaledWidth = width * defaultScale
        var scaledHeight = height * defaultScale

        // For 1080x2400, a quarter gives 270x600, and 270 is below 400, so the factor 400/1080
        // gives 400x888. For 2000x4000, the quarter size 500x1000 is kept.
        if (scaledWidth < minSize || scaledHeight < minSize) {
            val scaleBasedOnMinDimension = minSize.toDouble() / min(width, height)
            scaledWidth = width * scaleBasedOnMinDimension
            scaledHeight = height * scaleBasedOnMinDimension
        }

        // toInt truncates, so results round down.
        return Pair(scaledWidth.toInt(), scaledHeight.toInt())
    }
}
