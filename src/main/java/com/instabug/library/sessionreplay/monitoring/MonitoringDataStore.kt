package com.instabug.library.sessionreplay.monitoring

import com.instabug.library.internal.filestore.AllChildrenSelector
import com.instabug.library.internal.filestore.ChildrenWithParentSelector
import com.instabug.library.internal.filestore.CreateNewFile
import com.instabug.library.internal.filestore.DataAggregator
import com.instabug.library.internal.filestore.DeleteDirectoryOperation
import com.instabug.library.internal.filestore.DirectoryListSelector
import com.instabug.library.internal.filestore.FileOverwriteOperation
import com.instabug.library.internal.filestore.MatchingIDSpanSelector
import com.instabug.library.internal.filestore.OperationScopeBuilder
import com.instabug.library.internal.filestore.ParentDirectorySelector
import com.instabug.library.internal.filestore.ReadJSONFromFile
import com.instabug.library.util.LogConsumer
import com.instabug.library.util.Throttler
import com.instabug.library.util.extenstions.logDebug
import com.instabug.library.util.threading.OrderedExecutorService
import java.util.concurrent.Future

/**
 * The [MonitoringDataStore] persists the monitoring data per span through the file store operations.
 */
internal class MonitoringDataStore(
    private val executor: OrderedExecutorService,
    private val throttler: Throttler,
    private val opsDirectoryFactory: OperationsDirectory.OperationsDirectoryFactory,
) : SessionReplayMonitoringHandler {

    /**
     * The current operations' directory that is used for the current span.
     */
    private var currentDirectory: OperationsDirectory? = null

    /**
     * Invoked by the throttler. The cast holds because store only ever throttles MonitoringData.
     */
    private val logConsumer: LogConsumer = LogConsumer {
        it as MonitoringData
        storeAsync(it)
    }

    /**
     * Initializes the data store at start of the monitoring lifecycle.
     *
     * @param operationsDirectory The entry point of the actual data store.
     * @return future status
     */
    override fun initialize(operationsDirectory: OperationsDirectory): Future<*> =
        executor.submit("sr-monitoring-store-exec") {
            logDebug("[Monitoring] Initializing data store", "IBG-SR")
            // Set on the executor, so tasks queued after this call see the directory and earlier
            // tasks see the previous value.
            currentDirectory = operationsDirectory
            return@submit true
        }


    /**
     * Throttles the given log on the store's executor; the [logConsumer] stores it
     * once the throttle time frame passes.
     *
     * @param log The data that are going to be stored.
     */
    override fun store(log: MonitoringData) {
        // Throttling runs on the executor with a 3000 ms window, and logConsumer performs the
        // actual write.
        executor.execute("sr-monitoring-store-exec") {
            throttler.throttle(logConsumer, log, 3000L)
        }
    }

    /**
     * Stores the given data asynchronously on the monitoring store's executor.
     *
     * @param data The data that is going to be stored.
     */
    private fun storeAsync(data: MonitoringData) {
        // Writes go back through the same ordered executor, so they use the currentDirectory left
        // by any earlier startSpan or endSpan.
        executor.execute("sr-monitoring-store-exec") { storeNow(data) }
    }

    private fun storeNow(data: MonitoringData) {
        logDebug("[Monitoring] Flushing monitoring data to data store", "IBG-SR")

        // Overwrites the monitoring file of the span whose id matches data.id, replacing the
        // previous snapshot rather than appending to it.
        OperationScopeBuilder(
            FileOverwriteOperation(MonitoringFileSelector(), data)
        ).onSpan(MatchingIDSpanSelector(data.id))
            .execute(currentDirectory)
    }

    /**
     * Ends the current running span and closes it.
     */
    override fun endSpan() {
        executor.execute("sr-monitoring-store-exec") {
            logDebug("[Monitoring] Data store's running span is being ended.", "IBG-SR")
            // The span's data still held by the throttler is written first, so a read queued
            // after this call sees the span's final data.
            (throttler.flush() as? MonitoringData)?.let(::storeNow)
            // Clearing the span id before invoke yields a directory with no active span.
            opsDirectoryFactory.setCurrentSpanId(null)
            currentDirectory = opsDirectoryFactory.invoke()
        }
    }

    /**
     * Starts a new span with the given span id.
     *
     * @param spanId The ID of that represents the span identity.
     */
    override fun startSpan(spanId: String) {
        executor.execute("sr-monitoring-store-exec") {
            logDebug("[Monitoring] Data store is starting a new span $spanId.", "IBG-SR")

            // The span id must be set before invoke so the new directory points at this span. The
            // monitoring file is then created inside it.
            opsDirectoryFactory.setCurrentSpanId(spanId)
            currentDirectory = opsDirectoryFactory.invoke()


            // Creates the monitoring file in the new span's directory
            OperationScopeBuilder(CreateNewFile(MonitoringFileSelector()))
                .onSpan(ParentDirectorySelector())
                .execute(currentDirectory)
        }

    }

    /**
     * Reads a multi spans in a single operation where the selection is happening
     * through the given spans selector.
     *
     * @param aggregator The aggregator that is used to transform each data item to an object accordingly.
     * @param spansSelector The selector that will be used to choose the spans to retrieve the data from.
     * @return Filtered list of data.
     */
    override fun readMultiSpans(
        aggregator: DataAggregator<*>, spansSelector: DirectoryListSelector
    ): Future<*> = executor.submit("sr-monitoring-store-exec") {
        logDebug("[Monitoring] Retrieving multi spans data from data store", "IBG-SR")
        // Falls back to an empty list, so the future never yields null.
        return@submit OperationScopeBuilder(
            ReadJSONFromFile(
                MonitoringFileSelector(), aggregator
            )
        ).onMultiSpans(spansSelector).execute(currentDirectory) ?: listOf<Any>()
    }

    /**
     * Deletes multi spans specified by span selector.
     *
     * @param spansSelector The selector that will be used to choose the spans to delete the data from.
     */
    override fun deleteSpans(spansSelector: DirectoryListSelector) {
        executor.execute("sr-monitoring-store-exec") {
            logDebug("[Monitoring] Deleting multi spans data from data store", "IBG-SR")
            OperationScopeBuilder(DeleteDirectoryOperation())
                .onMultiSpans(spansSelector)
                .execute(currentDirectory)
        }
    }

    /**
     * Removes all the existing spans and data that is stored currently.
     *
     * @return The status of the deletion result
     */
    override fun cleanse(): Future<*> = executor.submit("sr-monitoring-store-exec") {
        logDebug("[Monitoring] Cleansing data store", "IBG-SR")
        // Deletes every child span but keeps the parent directory.
        OperationScopeBuilder(DeleteDirectoryOperation())
            .onMultiSpans(AllChildrenSelector())
            .execute(currentDirectory)

        return@submit true
    }


    /**
     * Deletes the stored spans together with their parent and resets the current directory.
     *
     * @return The status of the shutdown command
     */
    override fun shutdown(): Future<*> = executor.submit("sr-monitoring-store-exec") {
        logDebug("[Monitoring] Shutting down data store", "IBG-SR")

        // Unlike cleanse, this also removes the parent directory.
        OperationScopeBuilder(DeleteDirectoryOperation())
            .onMultiSpans(ChildrenWithParentSelector())
            .execute(currentDirectory)

        // Reset after deleting so later tasks do not target the removed span.
        opsDirectoryFactory.setCurrentSpanId(null)
        currentDirectory = opsDirectoryFactory.invoke()

        return@submit true
    }

}
