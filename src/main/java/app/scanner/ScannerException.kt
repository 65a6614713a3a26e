/*
 * Scanner failures carry a code and a message, and sendError hands them back to a Flutter
 * method-channel call as its error.
 */
package app.scanner

import io.flutter.plugin.common.MethodChannel

sealed class ScannerException(val code: String, message: String, cause: Throwable? = null) : Exception(message, cause) {

    class Unexpected(e: Exception) : ScannerException("UNEXPECTED", e.toString(), e)

    fun sendError(result: MethodChannel.Result) {
        result.error(code, message, null)
    }
}
