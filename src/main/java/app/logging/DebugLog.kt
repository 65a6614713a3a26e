/*
 * Sends messages to Android's info log only while LogConfig enables it, and prints null as text.
 */
package app.logging

import android.util.Log
import app.config.LogConfig

object DebugLog {
    fun log(message: Any?) {
        if (LogConfig.isEnabled()) {
            Log.i("flutter_image_compress", message?.toString() ?: "null")
        }
    }
}
