/*
 * Wraps an ApmNetworkLog in the APM wrapper type and passes the body-size setters straight to the
 * wrapped log. By default, the wrapped log is a new DefaultApmNetworkLog.
 */
package com.instabug.library.apmokhttplogger.model

import com.instabug.apm.networkinterception.APMNetworkLogWrapper

class OkHttpApmNetworkLog(
    private val apmNetworkLog: ApmNetworkLog = DefaultApmNetworkLog()
) : APMNetworkLogWrapper(apmNetworkLog), ApmNetworkLog {
    override fun setRequestBodySize(size: Long) {
        apmNetworkLog.setRequestBodySize(size)
    }

    override fun setResponseBodySize(size: Long) {
        apmNetworkLog.setResponseBodySize(size)
    }
}
