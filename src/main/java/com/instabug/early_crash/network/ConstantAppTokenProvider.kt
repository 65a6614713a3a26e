/*
 * Returns the same app token, fixed at construction, on every call.
 */
package com.instabug.early_crash.network

import com.instabug.library.networkv2.request.AppTokenProvider

internal class ConstantAppTokenProvider(private val token: String) : AppTokenProvider {
    override fun getAppToken(): String = token
}
