/*
 * Uploads stored session-replay data in two stages, logs and then screenshots, and tracks progress
 * through the metadata status. Each run reads metadata in READY_FOR_SYNC or
 * READY_FOR_SCREENSHOTS_SYNC and pairs each record with its directory. It sends the logs
 * checkpoint file and moves the session to READY_FOR_SCREENSHOTS_SYNC, then sends the screenshots
 * zip and deletes the files and metadata. The sequence is lazy, so each session goes through both
 * steps before the next is handled. A failed upload keeps its status, so a later run retries it.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.InstabugNetworkJob
import com.instabug.library.networkv2.INetworkManager
import com.instabug.library.networkv2.RequestResponse
import com.instabug.library.networkv2.limitation.RateLimitedFeature
import com.instabug.library.networkv2.limitation.RateLimiter
import com.instabug.library.networkv2.request.Endpoints
import com.instabug.library.networkv2.request.Request
import com.instabug.library.sessionreplay.configurations.SessionReplayConfigurations
import com.instabug.library.util.TimeUtils
import com.instabug.library.util.extenstions.logDebug
import com.instabug.library.util.extenstions.logError
import java.io.File

internal class SessionReplaySyncJob(
    private val networkManager: INetworkManager,
    private val metadataHandler: SessionMetadataStorage,
    private val filesDirectory: FileExecutor,
    private val configurations: SessionReplayConfigurations,
    private val rateLimiter: RateLimiter = RateLimiter.Factory.create(
        RateLimitedFeature.SESSION_REPLAY,
        SessionDeleter(filesDirectory, metadataHandler)
    )
) : InstabugNetworkJob() {

    override fun start() {
        // start only enqueues the work under "CORE"; pending sessions are read when the queued job
        // runs.
        enqueueJob("CORE") { syncPendingSessions() }
    }

    private fun syncPendingSessions() {
        // When session replay is disabled, takeIf yields null and the whole chain is skipped, so
        // no stored session is touched.
        metadataHandler
            .takeIf { configurations.isSrEnabled() }
            ?.getMetadataByStatuses("READY_FOR_SYNC", "READY_FOR_SCREENSHOTS_SYNC")
            ?.asSequence()
            ?.mapNotNull(::toCompositeSession)
            ?.onEach(::fireLogsRequest)
            ?.forEach(::sendSessionScreenshots)
    }

    // Pairs the metadata with its directory; sessions with nothing left to upload are deleted.
    private fun toCompositeSession(metadata: SessionMetadata): Pair<SessionMetadata, SessionDirectory>? =
        runCatching {
            // The lookup goes through the file executor and blocks on get(). If it throws,
            // runCatching returns null, so the session is skipped this run but not deleted.
            val dir = filesDirectory
                .submit(GetSessionDirectoryCommand(metadata.uuid))
                .get()

            when {
                // A directory with either checkpoint is kept; for example, one holding only the
                // screenshots zip still syncs. A null directory, or one with neither file, is
                // deleted.
                dir != null &&
                        (dir.logsCheckpointFile.exists() ||
                                dir.screenshotsCheckpointZip.exists()) -> metadata to dir

                else -> {
                    deleteSessionData(metadata)
                    null
                }
            }
        }.getOrNull()

    private fun deleteSessionData(metadata: SessionMetadata) {
        "No logs or screenshots found for session ${metadata.uuid}, deleting...".logDebug()
        metadataHandler.deleteMetadata(metadata.uuid)
        filesDirectory.submit(DeleteSessionCommand(metadata.uuid))
    }

    // Only the logs upload is subject to the rate limiter.
    private fun fireLogsRequest(spanPair: Pair<SessionMetadata, SessionDirectory>) {
        // When the limiter returns true, no logs request is sent for this session, but
        // sendSessionScreenshots still runs for it.
        if (rateLimiter.applyIfPossible(spanPair.first)) return
        val (metadata, dir) = spanPair
        // Sessions already past the logs stage go straight to the screenshots step.
        if (metadata.status != "READY_FOR_SYNC") return

        // With no logs file left, the session moves on without a request, so its screenshots can
        // be sent in this same pass.
        if (!dir.logsCheckpointFile.exists()) {
            advanceToScreenshotsSync(metadata, dir)
            return
        }

        val callback = LogsSyncCallback(metadata, this, dir)
        SyncRequestBuilder.buildUploadRequest(spanPair, LogsFileSelector, Endpoints.SESSION_LOGS)
            ?.let { request ->
                networkManager.doRequestOnSameThread(
                    2,
                    request,
                    callback
                )
            }
    }

    private fun sendSessionScreenshots(spanPair: Pair<SessionMetadata, SessionDirectory>) {
        val (metadata, dir) = spanPair

        if (metadata.status != "READY_FOR_SCREENSHOTS_SYNC") return
        if (!dir.screenshotsCheckpointZip.exists()) {
            finishSessionSync(metadata, dir)
            return
        }

        val callback = ScreenshotsSyncCallback(metadata, this, dir)
        SyncRequestBuilder.buildUploadRequest(spanPair, ScreenshotsFileSelector, Endpoints.SESSION_SCREENSHOTS)
            ?.let { request ->
                networkManager.doRequestOnSameThread(
                    2,
                    request,
                    callback
                )
            }
    }

    private fun advanceToScreenshotsSync(
        metadata: SessionMetadata,
        dir: SessionDirectory
    ) {
        metadataHandler.updateMetadataStatus(
            uuid = metadata.uuid,
            status = "READY_FOR_SCREENSHOTS_SYNC"
        )
        // The in-memory status changes along with the stored one, so sendSessionScreenshots, which
        // checks metadata.status, sees the new stage in the current pass.
        metadata.status = "READY_FOR_SCREENSHOTS_SYNC"
        dir.logsCheckpointFile.takeIf(File::exists)?.delete()
    }

    private fun finishSessionSync(
        metadata: SessionMetadata,
        dir: SessionDirectory
    ) {
        // The SYNCED status is written before the directory and the metadata record are removed.
        metadataHandler.updateMetadataStatus(metadata.uuid, "SYNCED")
        dir.deleteFilesDirectory()
        metadataHandler.deleteMetadata(metadata.uuid)
    }

    private class LogsSyncCallback(
        private val metadata: SessionMetadata,
        private val syncJob: SessionReplaySyncJob,
        private val dir: SessionDirectory,
    ) : Request.Callbacks<RequestResponse, Throwable> {

        override fun onSucceeded(response: RequestResponse?) {
            "Replay logs for session ${metadata.uuid} sent successfully".logDebug()
            syncJob.advanceToScreenshotsSync(metadata, dir)
            "Replay logs file for session ${metadata.uuid} deleted".logDebug()
            // A successful logs upload resets the rate limiter and records the sync time in the
            // configurations.
            syncJob.rateLimiter.reset()
            syncJob.configurations.lastSyncTime = TimeUtils.currentTimeMillis()
        }

        override fun onFailed(error: Throwable?) {
            // Errors that the rate limiter inspects and claims are not logged. Either way the
            // status stays READY_FOR_SYNC, so the next run sends the logs again.
            if (error != null && syncJob.rateLimiter.inspect(error, metadata)) return
            "Failed to send replay logs for session ${metadata.uuid}".logError(error)
        }
    }

    private class ScreenshotsSyncCallback(
        private val metadata: SessionMetadata,
        private val syncJob: SessionReplaySyncJob,
        private val dir: SessionDirectory,
    ) : Request.Callbacks<RequestResponse, Throwable> {

        override fun onSucceeded(response: RequestResponse?) {
            "Replay screenshots for session ${metadata.uuid} sent successfully".logDebug()
            syncJob.finishSessionSync(metadata, dir)
            "Replay dir & metadata for session ${metadata.uuid} deleted".logDebug()
        }

        /**
         * The session keeps READY_FOR_SCREENSHOTS_SYNC and its zip, so the next run retries the
         * screenshots.
         */
        override fun onFailed(error: Throwable?) {
            "Failed to send replay screenshots for session ${metadata.uuid}".logError(error)
        }
    }

    /**
     * Passed to RateLimiter.Factory.create by the constructor default; it submits the directory
     * deletion, then removes the metadata.
     */
    private class SessionDeleter(
        private val filesDirectory: FileExecutor,
        private val metadataHandler: SessionMetadataStorage,
    ) : (SessionMetadata) -> Unit {
        override fun invoke(metadata: SessionMetadata) {
            deleteSession(metadata)
        }

        private fun deleteSession(metadata: SessionMetadata) {
            filesDirectory.submit(DeleteSessionCommand(metadata.uuid))
            metadataHandler.deleteMetadata(metadata.uuid)
        }
    }

    /**
     * These select which checkpoint file SyncRequestBuilder uploads at each stage.
     */
    private object LogsFileSelector : (SessionDirectory) -> File {
        override fun invoke(dir: SessionDirectory) = dir.logsCheckpointFile
    }

    private object ScreenshotsFileSelector : (SessionDirectory) -> File {
        override fun invoke(dir: SessionDirectory) = dir.screenshotsCheckpointZip
    }
}
