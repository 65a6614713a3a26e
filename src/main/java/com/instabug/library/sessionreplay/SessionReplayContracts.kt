/*
 * Declares session replay's internal contracts and maps older names onto them with type aliases,
 * so code using either name gets the same type. A session store writes logs through its log store
 * and passes sync requests to a syncer. A log limit controller doubles as the pending-logs logger:
 * it takes the aggregate-size futures and is disabled on clear. Listeners are reached through an
 * observer.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.sessionreplay.model.Screenshot
import com.instabug.library.sessionreplay.model.SessionReplayLog
import java.util.concurrent.Future

/**
 * Each alias is only a second name, so changing the aliased interface changes every user of both
 * names.
 */
internal typealias SessionDirectory = SpanDirectory
internal typealias SessionMetadata = SRSessionMetadata
internal typealias OldSessionsFinalizer<T> = SessionDirectoriesMapper<T>
internal typealias SyncRequestBuilder = SessionUploadRequestFactory
internal typealias LogWriter = SessionReplayStore
internal typealias SessionReplayStoreContractImpl = LogWriterAdapter
internal typealias PendingLogs = SessionReplayLogger
internal typealias SdkSessionState = SessionUploader
internal typealias FileExecutor = SessionReplayFileExecutor
internal typealias SessionMetadataStorage = SessionMetadataRepository

internal interface SessionReplayStore {
    fun storeLogAsync(log: SessionReplayLog)
    fun storeLog(log: SessionReplayLog): Boolean
}

internal interface SessionStore : SessionReplayStore {
    fun prepareForSync(force: Boolean = false)
}

/**
 * Stores through the log store and prepares old sessions for sync through the syncer.
 */
internal class DefaultSessionStore(
    logStore: SessionReplayStore,
    private val syncer: SessionSyncer
) : SessionStore, SessionReplayStore by logStore {
    /**
     * Called without an argument, force is false, from the default on the interface.
     */
    override fun prepareForSync(force: Boolean) = syncer.onSyncRequested(force)
}

internal interface SessionSyncer {
    fun onSyncRequested(force: Boolean)
}

internal interface SessionReplayLogger {
    fun add(future: Future<Long?>)
    fun clear()
}

/**
 * The limits are enabled by the aggregate size of the old sessions and disabled when recording
 * stops, which is what the manager's pending logs are.
 */
internal interface LogLimitController : SessionReplayLogger {
    fun disable()
    fun onAggregateCalculated(aggregateSize: Future<Long?>)
    fun getScreenshotStatus(log: SessionReplayLog): Int
    fun getLogStatus(log: SessionReplayLog): Int
    fun onLogStored(bytesCount: Int)
    fun onScreenshotStored(bytesCount: Long)

    /**
     * A limiter used as a SessionReplayLogger turns each added future into an aggregate
     * calculation and each clear into disabling its limits.
     */
    override fun add(future: Future<Long?>) = onAggregateCalculated(future)
    override fun clear() = disable()
}

internal interface ScreenshotStore {
    fun saveScreenshot(log: Screenshot)
}

internal interface SessionMetadataRepository {
    fun insertMetadata(metadata: SessionMetadata)
    fun getAllMetadata(): List<SessionMetadata>
    fun getMetadataByStatuses(vararg statuses: String): List<SessionMetadata>
    fun updateMetadataStatus(uuid: String, status: String)
    fun deleteMetadata(uuid: String)
}

/**
 * The locator's uploader backs this property with a volatile field that starts false.
 */
internal interface SessionUploader {
    var isEnabled: Boolean
}

interface SessionReplayListener {
    fun onStateChanged(isRecording: Boolean)
}

internal interface SessionReplayObserver {
    fun addListener(listener: SessionReplayListener)
    fun dispatchStateChange(isRecording: Boolean)
}
