/*
 * Builds CrashMetadata for an uploaded early crash from two sources: the id in the upload response
 * body and fields of the stored crash JSON. The crash's title field holds a JSON string whose
 * error object supplies the name and message. User attributes come from a nested object, with each
 * value turned into a string. Missing keys yield null parts, but malformed JSON throws, and the
 * whole result becomes null after the error is reported.
 */
package com.instabug.early_crash.model

import com.instabug.commons.logging.getOrReportError
import com.instabug.crash.models.CrashMetadata
import com.instabug.library.map.Mapper
import com.instabug.library.networkv2.RequestResponse
import com.instabug.library.util.extenstions.toMap
import org.json.JSONObject

/**
 * Maps an early crash JSON and the response of its upload call to CrashMetadata.
 */
internal class CrashMetadataMapper : Mapper<Pair<JSONObject, RequestResponse?>, CrashMetadata?> {

    /**
     * @param from the early crash JSON paired with the upload call response, which holds the early crash id
     */
    fun toCrashMetadata(from: Pair<JSONObject, RequestResponse?>): CrashMetadata? = runCatching {
        val response = from.second

        val earlyCrashId = response?.extractEarlyCrashId()

        when {
            // Without a response or an id in its body there is nothing to link the metadata to, so
            // the result is null; for example, a body of {} gives null.
            response != null && earlyCrashId != null -> {
                val errorDetails = from.first.extractErrorObject()
                CrashMetadata(
                    crashId = earlyCrashId,
                    error = errorDetails?.extractName().orEmpty(),
                    type = "Crash",
                    reason = errorDetails?.extractMessage(),
                    userAttributes = from.first.extractUserAttributes()
                )
            }

            else -> null
        }
    }.getOrReportError(null, "Failed to map EarlyCrash to CrashMetadata", true)

    private fun RequestResponse.extractEarlyCrashId(): String? {
        // Only a String body is parsed; any other body type yields no id.
        return when (val body = responseBody) {
            is String -> JSONObject(body).getStringOrNull("id")
            else -> null
        }
    }

    private fun JSONObject.extractErrorObject(): JSONObject? {
        val titleJson = getStringOrNull("title")

        return titleJson?.let { JSONObject(it).optJSONObject("error") }
    }

    private fun JSONObject.extractName(): String? = getStringOrNull("name")
    private fun JSONObject.extractMessage(): String? = getStringOrNull("message")

    /**
     * getString throws on a missing key; this turns that into null.
     */
    private fun JSONObject.getStringOrNull(key: String): String? = runCatching { getString(key) }.getOrNull()

    private fun JSONObject.extractUserAttributes(): Map<String, String>? {
        return optJSONObject("user_attributes")
            ?.toMap()
            ?.mapValues { it.value.toString() }
    }

    /**
     * Any exception in toCrashMetadata, including invalid JSON, is reported and yields null.
     */
    override fun map(from: Pair<JSONObject, RequestResponse?>): CrashMetadata? {
        return toCrashMetadata(from)
    }
}
