package com.instabug.library.networkv2

import com.instabug.library.networkv2.request.Request
import com.instabug.library.util.extenstions.logError
import com.instabug.library.util.extenstions.logVerbose
import com.instabug.library.util.threading.PoolProvider
import java.io.File
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Sends [Request]s over HTTP. Request type 1 sends a JSON body (the request's JSON object, or its
 * parameters as one), type 2 a multipart form (the parameters and the file to upload); GET sends
 * the parameters in the query. A 2xx answer goes to onSucceeded, anything else to onFailed.
 */
open class NetworkManager : INetworkManager {

    /** Sends the request on the feature's networking thread; the callbacks run there. */
    fun doRequest(
        feature: String,
        requestType: Int,
        request: Request,
        callbacks: Request.Callbacks<RequestResponse, Throwable>
    ) {
        // Returns at once; the request and its callbacks run on the executor.
        PoolProvider.getNetworkingSingleThreadExecutorService(feature).execute {
            doRequestOnSameThread(requestType, request, callbacks)
        }
    }

    /**
     * Requests made through the interface always turn 429 into RateLimitedException.
     */
    override fun doRequestOnSameThread(
        requestType: Int,
        request: Request,
        callbacks: Request.Callbacks<RequestResponse, Throwable>
    ) = doRequestOnSameThread(requestType, request, true, callbacks)

    /**
     * With [handleRateLimit], a 429 answer fails with a [RateLimitedException] that carries the
     * answer's Retry-After seconds; without it, a 429 fails like any other error code.
     */
    fun doRequestOnSameThread(
        requestType: Int,
        request: Request,
        handleRateLimit: Boolean,
        callbacks: Request.Callbacks<RequestResponse, Throwable>
    ) {
        logVerbose("Request started: $request")
        // Errors from building the request (such as a bad URL), from the connection, or from
        // reading the body all go to onFailed, with no response.
        val (response, retryAfter) = runCatching {
            client.newCall(request.toOkHttpRequest(requestType)).execute().use { answer ->
                RequestResponse().apply {
                    responseCode = answer.code
                    // The body is read in full inside use, before the response is closed.
                    responseBody = answer.body?.string()
                } to (answer.header("Retry-After")?.toLongOrNull() ?: 0L)
            }
        }.getOrElse {
            logError("Request $request failed", it)
            callbacks.onFailed(it)
            // Returns so that onSucceeded never follows onFailed.
            return
        }
        logVerbose("Request $request got $response")
        when {
            // For example, a 204 succeeds with an empty body.
            response.responseCode in 200..299 -> callbacks.onSucceeded(response)
            // A 429 without handleRateLimit falls to the generic IOException below.
            response.responseCode == 429 && handleRateLimit -> callbacks.onFailed(RateLimitedException(retryAfter))
            else -> callbacks.onFailed(IOException("Request $request failed with response code ${response.responseCode}"))
        }
    }

    private fun Request.toOkHttpRequest(requestType: Int): okhttp3.Request {
        val builder = okhttp3.Request.Builder()
        // addHeader keeps repeated names instead of replacing them.
        headers.forEach { builder.addHeader(it.key, it.value.toString()) }
        // GET carries its parameters in the query, since OkHttp rejects a body on GET.
        if (requestMethod == "GET") {
            val url = requestUrl.toHttpUrl().newBuilder()
            requestParameters.forEach { url.addQueryParameter(it.key, it.value.toString()) }
            return builder.url(url.build()).get().build()
        }
        // Every type except 2 sends JSON.
        val body = if (requestType == 2) multipartBody() else jsonBody()
        return builder.url(requestUrl).method(requestMethod, body).build()
    }

    private fun Request.multipartBody(): RequestBody =
        MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            requestParameters.forEach { addFormDataPart(it.key, it.value.toString()) }
            fileToUpload?.let {
                // A fileType OkHttp can't parse gives a part with no media type.
                addFormDataPart(it.filePartName, it.fileName, File(it.filePath).asRequestBody(it.fileType.toMediaTypeOrNull()))
            }
        }.build()

    private fun Request.jsonBody(): RequestBody {
        // A set JSON object wins, and the parameters are then left out.
        val json = requestBodyJsonObject ?: JSONObject().apply {
            requestParameters.forEach { put(it.key, it.value) }
        }
        return json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
    }

    private companion object {
        /**
         * One client is shared by every NetworkManager and built on the first request. lazy is
         * synchronized, so it is built only once.
         */
        val client: OkHttpClient by lazy { OkHttpClient() }
    }
}
