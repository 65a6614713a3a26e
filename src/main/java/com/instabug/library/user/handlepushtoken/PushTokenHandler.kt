/*
 * Sends a device push token to the "/push_token" endpoint as a POST parameter and reports the
 * result through a callback. sendPushToken builds the request and hands it to the session network
 * manager to run on the calling thread. TokenCallback then logs success or failure, and the
 * optional runnable runs only after a successful response.
 */
package com.instabug.library.user.handlepushtoken

import com.instabug.library.networkv2.RequestResponse
import com.instabug.library.networkv2.request.Request
import com.instabug.library.networkv2.request.RequestParameter
import com.instabug.library.sessionV3.di.SessionServiceLocator
import com.instabug.library.util.InstabugSDKLogger

class PushTokenHandler {

    private fun buildRequest(token: String): Request? {
        return Request.Builder()
            .method("POST")
            .endpoint("/push_token")
            .addParameter(RequestParameter("push_token", token))
            .build()
    }

    /**
     * If the builder returns null, nothing is sent and the runnable never runs.
     */
    fun sendPushToken(pushToken: String, runnable: Runnable?) {
        val callback = TokenCallback(runnable)
        val request: Request? = buildRequest(pushToken)
        if (request != null) {
            SessionServiceLocator.networkManager.doRequestOnSameThread(
                1,
                request,
                callback
            )
        }
    }

    // Logs the outcome of the token request and runs the given runnable on success
    private class TokenCallback(private val runnable: Runnable?) : Request.Callbacks<RequestResponse, Throwable> {
        override fun onSucceeded(response: RequestResponse?) {
            InstabugSDKLogger.v(
                "IBG-Core",
                "Push Notification Token Send successfully " + response!!.responseCode
            )
            if (runnable != null) {
                runnable.run()
            }
        }

        /**
         * A failure is only logged; the runnable is skipped, so the caller gets no signal of it.
         */
        override fun onFailed(error: Throwable?) {
            InstabugSDKLogger.e(
                "IBG-Core",
                "Push Notification Token failed to send " + error!!.message
            )
        }
    }

    companion object
}
