/*
 * Pairs a network log with how many callers currently hold it, starting at one.
 */
package com.instabug.library.apm_network_log_repository

import com.instabug.library.apmokhttplogger.model.OkHttpApmNetworkLog

class CountedNetworkLog(
    val networkLog: OkHttpApmNetworkLog,
    var callerCount: Int = 1
)
