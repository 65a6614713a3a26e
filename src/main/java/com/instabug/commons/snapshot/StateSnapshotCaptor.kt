/*
 * Once started, runs capture on one daemon thread right away, then five seconds after each run
 * ends. Each run builds an early State and serializes it into the current session directory.
 * Before writing, it moves any existing snapshot to the old name.
 */
package com.instabug.commons.snapshot

import android.content.Context
import com.instabug.commons.caching.SessionCacheDirectory
import com.instabug.commons.di.CommonsLocator
import com.instabug.commons.logging.runOrReportError
import com.instabug.library.Instabug
import com.instabug.library.model.State
import java.io.File
import java.io.ObjectOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Writes the current [State] into the running session's directory every few seconds, so a
 * session that ends in an ANR leaves its last state behind. The previous snapshot is kept as the
 * old one until the new one is written.
 */
class StateSnapshotCaptor(
    private val ctxGetter: () -> Context?,
    private val sessionDirectory: SessionCacheDirectory,
) : Captor {
    override val id: Int = ID

    private var executor: ScheduledExecutorService? = null

    override fun start() {
        // A daemon thread does not keep the JVM alive at exit.
        executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "IBG-state-snapshot").apply { isDaemon = true } }.also {
            it.scheduleWithFixedDelay(::capture, 0, INTERVAL_SECONDS, TimeUnit.SECONDS)
        }
    }

    override fun shutdown() {
        // shutdownNow also interrupts a capture in progress. Clearing the field lets a later start
        // create a fresh executor.
        executor?.shutdownNow()
        executor = null
    }

    private fun capture() {
        // Catching every failure keeps the fixed-delay schedule alive, because a task that throws
        // stops its later runs. The failure is only logged, not reported.
        runCatching {
            // With no current session directory, this run writes nothing; later runs still happen.
            val dir = sessionDirectory.getCurrentSessionDirectory() ?: return
            val state = State.Builder(ctxGetter()).buildEarlyState()
            val snapshotFile = getSnapshotFile(dir)
            if (snapshotFile.exists()) snapshotFile.rename(getOldSnapshotFile(dir).name)
            ObjectOutputStream(snapshotFile.outputStream()).use { it.writeObject(state) }
        }.runOrReportError("Couldn't capture state snapshot", true)
    }

    class Factory : Captor.Factory {
        override fun create(): Captor =
            StateSnapshotCaptor(Instabug::getApplicationContext, CommonsLocator.crashesCacheDir)
    }

    companion object {
        const val ID = 1
        private const val INTERVAL_SECONDS = 5L

        @JvmStatic
        fun getSnapshotFile(dir: File): File = File(dir, "snapshot")

        @JvmStatic
        fun getOldSnapshotFile(dir: File): File = File(dir, "snapshot.old")
    }
}
