/*
 * Normalizes a composable trace name and returns it, or null when it is unusable. The name is
 * trimmed first. A blank result logs an error and gives null. A name longer than maxLength logs a
 * notice and is cut to that length. map only delegates to normalizeName.
 */
package com.instabug.apm.compose.compose_spans.model.transform

import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.library.map.Mapper

internal class ComposableTraceNameMapper(
    private val maxLength: Int,
    private val logger: InternalLogger
) : Mapper<String, String?> {

    fun normalizeName(from: String): String? {
        val normalizedName: String = from.trim()

        return if (normalizedName.isEmpty()) {
            logger.error("Composable screen trace wasn't created. Composable screen trace name can't be empty or null.")
            null
        } else if (normalizedName.length > maxLength) {
            // The message quotes the untrimmed input, not the trimmed one.
            logger.log(
                "Composable screen trace name \"\$s\" was truncated as it was too long. Please limit composable names to \$L characters."
                    .replace("\$s", from)
                    .replace("\$L", maxLength.toString())
            )
            // For maxLength 5, the input " abcdefg " trims to "abcdefg" and returns "abcde".
            normalizedName.substring(0, maxLength)
        } else {
            normalizedName
        }
    }

    override fun map(from: String): String? {
        return normalizeName(from)
    }
}
