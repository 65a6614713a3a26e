/*
 * Reports any exception to a Flutter method-channel result, first wrapping exceptions that are not
 * ScannerExceptions as ScannerException.Unexpected.
 */
package app.scanner

import io.flutter.plugin.common.MethodChannel

fun Exception.sendError(result: MethodChannel.Result) {
    when (this) {
        is ScannerException -> {
            sendError(result)
        }
        else -> {
            ScannerException.Unexpected(this).sendError(result)
        }
    }
}
