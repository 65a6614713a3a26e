/*
 * Holds the running UI traces in a concurrent map under keys that callers choose. Start, create
 * and save each get or create the wrapper, so any of them may come first. Saving binds the initial
 * model and marks the cache model updated. Ending removes the wrapper before finishing and storing
 * it.
 */
package com.instabug.apm.uitrace.repo

import com.instabug.apm.cache.handler.uitrace.UiTraceStorageHandler
import com.instabug.apm.cache.model.UiTraceCacheModel
import com.instabug.apm.uitrace.UiTraceDependencies
import com.instabug.apm.uitrace.UiTraceWrapper
import com.instabug.apm.uitrace.handler.UiTraceCacheCallback
import com.instabug.apm.uitrace.handler.UiTraceWrapperCallback
import com.instabug.apm.uitrace.model.UiTraceModel
import com.instabug.apm.uitrace.model.UiTraceUpdateModel
import com.instabug.library.factory.ParameterizedFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** The running UI traces by key, and the stored ones. */
interface UiTraceRepository {
    fun startUiTrace(key: String, timestamp: Long)
    fun markCreated(key: String, timestamp: Long)
    fun saveUiTrace(key: String, model: UiTraceModel)
    fun endUiTrace(key: String, updateModel: UiTraceUpdateModel): UiTraceCacheModel?
    fun deleteBySessionId(sessionId: String)
}

/**
 * A trace gets its wrapper when it starts (or when it is saved, for screens that have no start),
 * is stored when it is saved, and is updated and released when it ends.
 */
internal class UiTraceRepositoryImpl(
    private val factory: ParameterizedFactory<Long, UiTraceDependencies>,
    private val wrapperCallback: UiTraceWrapperCallback,
    private val cacheCallback: UiTraceCacheCallback,
    private val storageHandler: UiTraceStorageHandler
) : UiTraceRepository {
    private val wrappers = ConcurrentHashMap<String, UiTraceWrapper>()
    /**
     * Seeded with the wall time in milliseconds and incremented before each use, so the first
     * trace gets the seed plus one.
     */
    private val traceIds = AtomicLong(System.currentTimeMillis())

    /**
     * Repeated calls with one key return the same wrapper, so a trace keeps its dependencies until
     * it ends.
     */
    private fun wrapperOf(key: String) =
        wrappers.getOrPut(key) { UiTraceWrapper(factory.create(traceIds.incrementAndGet())) }

    override fun startUiTrace(key: String, timestamp: Long) {
        wrapperOf(key)
    }

    override fun markCreated(key: String, timestamp: Long) {
        wrapperOf(key)
    }

    override fun saveUiTrace(key: String, model: UiTraceModel) {
        val wrapper = wrapperOf(key)
        wrapperCallback.initWrapperModel(wrapper, model)
        cacheCallback.markUpdated(wrapper.cacheModel)
    }

    override fun endUiTrace(key: String, updateModel: UiTraceUpdateModel): UiTraceCacheModel? {
        // An unknown or already ended key returns null and stores nothing. Because the wrapper is
        // removed first, a second end with the same key does nothing.
        val wrapper = wrappers.remove(key) ?: return null
        wrapperCallback.onWrapperEnded(wrapper, updateModel)
        cacheCallback.updateUiTrace(wrapper.cacheModel)
        return wrapper.cacheModel
    }

    override fun deleteBySessionId(sessionId: String) = storageHandler.deleteBySessionId(sessionId)
}
