package com.instabug.library.util.threading

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PoolProviderTest {

    @Test
    fun `tasks of one key run one after another in posting order`() {
        val order = CopyOnWriteArrayList<String>()
        val executor = PoolProvider.getInstance().orderedExecutor
        executor.execute("key") { Thread.sleep(100); order += "first" }
        PoolProvider.postOrderedIOTask("other") { order += "other key" }
        PoolProvider.postOrderedIOTask("key") { order += "second" }
        val third = executor.submit("key", Callable { order += "third"; order.toList() })

        assertEquals(listOf("other key", "first", "second", "third"), third.get(5, TimeUnit.SECONDS))
    }
}
