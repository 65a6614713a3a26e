/*
 * Describes one logged network call and gives a plain mutable holder for it, with all times in
 * microseconds. The body sizes are read-only properties, changed only through their own setters.
 */
package com.instabug.library.apmokhttplogger.model

/**
 * One network call as APM logs it; times in microseconds.
 */
interface ApmNetworkLog {
    var url: String?
    var method: String?
    var startTime: Long
    /**
     * Microseconds from the call's start to its end or failure.
     */
    var totalDuration: Long
    var responseCode: Int
    var requestHeaders: String?
    var responseHeaders: String?
    var errorMessage: String?
    val requestBodySize: Long
    val responseBodySize: Long
    fun setRequestBodySize(size: Long)
    fun setResponseBodySize(size: Long)
}

/**
 * The plain holder of a log's values.
 */
class DefaultApmNetworkLog : ApmNetworkLog {
    override var url: String? = null
    override var method: String? = null
    override var startTime: Long = 0
    override var totalDuration: Long = 0
    /**
     * Stays 0 until a response code is set.
     */
    override var responseCode: Int = 0
    override var requestHeaders: String? = null
    override var responseHeaders: String? = null
    override var errorMessage: String? = null
    /**
     * Backing values of the read-only size properties. Each setter replaces the value rather than
     * adding to it.
     */
    private var requestBytes = 0L
    private var responseBytes = 0L
    override val requestBodySize: Long get() = requestBytes
    override val responseBodySize: Long get() = responseBytes

    override fun setRequestBodySize(size: Long) {
        requestBytes = size
    }

    override fun setResponseBodySize(size: Long) {
        responseBytes = size
    }
}
