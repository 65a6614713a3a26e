/*
 * Gives access to one shared network log repository and builds OkHttp event listeners that use it.
 * The repository is created once under the APM service locator lock. It reads the OkHttp sanitizer
 * from the locator each time a log completes.
 */
package com.instabug.library.di

import com.instabug.apm.di.InterceptorsServiceLocator
import com.instabug.library.apm_network_log_repository.DefaultNetworkLogRepository
import com.instabug.library.apm_network_log_repository.NetworkLogRepository
import com.instabug.library.apm_okhttp_event_listener.DefaultOkHttpEventListener
import com.instabug.library.apm_okhttp_event_listener.OkHttpEventClock
import com.instabug.library.apm_okhttp_event_listener.OkHttpEventListener

internal object NetworkLogDi {

    @Volatile
    private var networkLogRepository: NetworkLogRepository? = null

    @JvmStatic
    fun getNetworkLogRepository(): NetworkLogRepository =
        networkLogRepository ?: synchronized(InterceptorsServiceLocator.apmServiceLocatorLock) {
            // This second null check stops two threads that both missed the first check from
            // creating two repositories.
            networkLogRepository ?: DefaultNetworkLogRepository { InterceptorsServiceLocator.okHttpSanitizer }.also {
                networkLogRepository = it
            }
        }

    @JvmStatic
    fun getOkHttpEventListener(): OkHttpEventListener {
        // Each call builds a new listener, but all listeners share the one repository.
        return DefaultOkHttpEventListener(
            singleTaskExecutor = InterceptorsServiceLocator::postNetworkLoggingTask,
            eventClock = OkHttpEventClock(),
            getNetworkLogRepository()
        )
    }
}
