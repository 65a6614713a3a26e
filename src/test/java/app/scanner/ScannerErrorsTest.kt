/*
 * Checks that sendError reports both a ScannerException and an ordinary exception to a Flutter
 * result, with the UNEXPECTED code and no details.
 */
package app.scanner

import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test

class ScannerErrorsTest {

    @Test
    fun `scanner and plain exceptions both reach Result error`() {
        val errors = mutableListOf<List<Any?>>()
        // Records the code, message and details of each error call.
        val result = MethodChannel.Result { code, message, details -> errors.add(listOf(code, message, details)) }

        val scannerFailure: Exception = ScannerException.Unexpected(IllegalStateException("camera closed"))
        scannerFailure.sendError(result)
        IllegalArgumentException("bad format").sendError(result)

        // For the wrapped failure, the message shown equals the inner exception's toString text.
        assertEquals(
            listOf(
                listOf("UNEXPECTED", "java.lang.IllegalStateException: camera closed", null),
                listOf("UNEXPECTED", "java.lang.IllegalArgumentException: bad format", null),
            ),
            errors,
        )
    }
}
