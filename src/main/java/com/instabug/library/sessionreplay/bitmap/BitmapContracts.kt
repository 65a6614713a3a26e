/*
 * Contracts for scaling a bitmap and for compressing one into an output stream.
 */
package com.instabug.library.sessionreplay.bitmap

import android.graphics.Bitmap
import java.io.OutputStream

internal interface BitmapCompressor {
    fun compress(bitmap: Bitmap, outStream: OutputStream)
}

internal interface BitmapResizer {
    fun scale(bitmap: Bitmap): Bitmap
}
