package com.instabug.crash

/**
 * Waits for work the SDK does on its own threads.
 */
fun awaitUntil(timeoutMillis: Long = 60_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // Checked before each sleep, so a met condition returns at once.
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(50)
    }
}
