/*
 * Contracts of a span-based file store. The handler stores logs, and reads or deletes the chosen
 * spans. The controller initializes the store, opens and closes spans, cleanses and shuts down.
 */
package com.instabug.library.internal.filestore

import java.util.concurrent.Future

interface FileStoreHandler<T> {
    fun store(log: T)
    fun readMultiSpans(aggregator: DataAggregator<*>, spansSelector: DirectoryListSelector): Future<*>
    fun deleteSpans(spansSelector: DirectoryListSelector)
}

interface FileStoreController<D : SelectionContext> {
    fun initialize(operationsDirectory: D): Future<*>
    fun startSpan(spanId: String)
    fun endSpan()
    fun cleanse(): Future<*>
    fun shutdown(): Future<*>
}
