/*
 * Lazily starts one background thread named PixelCopy and hands out a single Handler bound to its
 * looper.
 */
package com.instabug.library.instacapture.screenshot.pixelcopy

import android.os.Handler
import android.os.HandlerThread

object PixelCopyHelper {
    private val handlerThreadLazy =
        lazy { HandlerThread("PixelCopy").apply { start() } }
    private val handlerLazy = lazy { Handler(handlerThreadLazy.value.looper) }

    @JvmStatic
    fun getHandler() = handlerLazy.value
}
