package com.instabug.library

import android.os.Looper
import backend.LocalBackend
import com.instabug.library.networkv2.request.Endpoints
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Waits for work the SDK does on its own threads and on the main thread.
 */
fun awaitCondition(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
    // The deadline is checked only after a failed check, so a condition that already holds returns
    // at once, even with a zero timeout.
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        // The test thread is the paused main looper, so tasks the SDK posts to it run only when
        // idled here.
        shadowOf(Looper.getMainLooper()).idle()
        // The pause gives the SDK's background threads time to move forward between checks.
        Thread.sleep(20)
    }
}

/** Waits, as [awaitCondition] does, for [read] to give a value, and returns it. */
fun <T> awaitValue(read: () -> T?): T {
    var value: T? = null
    // The value is kept from the same read that passed the check, so it is never read a second
    // time.
    awaitCondition { read().also { value = it } != null }
    return value!!
}

/** Starts the SDK against [backend], which answers the features request with [features]. */
fun startSdk(backend: LocalBackend, features: String = "{}") {
    // The features answer and base URL are set before init, so the first features request already
    // gets them.
    backend.features = features
    Endpoints.setBaseUrl(backend.baseUrl)
    Instabug.init(RuntimeEnvironment.getApplication(), "app-token")
}
