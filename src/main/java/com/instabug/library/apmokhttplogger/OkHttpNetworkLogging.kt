package com.instabug.library.apmokhttplogger

import com.instabug.apm.di.InterceptorsServiceLocator
import com.instabug.library.di.NetworkLogDi
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.FutureTask

/**
 * Logs each call of the OkHttpClient it is given to:
 * `OkHttpClient.Builder().eventListenerFactory(OkHttpNetworkLogFactory())`.
 */
class OkHttpNetworkLogFactory : EventListener.Factory {
    /**
     * Every call gets its listener from NetworkLogDi; the call itself is not used to choose it.
     */
    override fun create(call: Call): EventListener = NetworkLogDi.getOkHttpEventListener()
}

/**
 * Puts the call's injectable headers (the trace context APM attaches) on the outgoing request:
 * `OkHttpClient.Builder().addInterceptor(OkHttpHeadersInterceptor())`, beside [OkHttpNetworkLogFactory].
 */
class OkHttpHeadersInterceptor : Interceptor {
    /**
     * Blocks the call's thread until the queued read finishes; a null result sends the request
     * unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on the network logging queue, after the call's start has made its log.
        val headers = FutureTask { NetworkLogDi.getNetworkLogRepository().getInjectableHeaders(chain.call(), null) }
            .also(InterceptorsServiceLocator::postNetworkLoggingTask).get()
        // header() replaces any header of the same name the app already set.
        val request = chain.request().newBuilder().apply { headers?.forEach { (name, value) -> header(name, value) } }.build()
        return chain.proceed(request)
    }
}
