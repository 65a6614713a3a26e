/*
 * Builds and hands out the early-crash components. The cache, configuration provider and parser
 * are created lazily once per process and shared. Senders, uploaders and request factories are
 * built fresh on each call. Every sender and the sync handler wrap a new EarlyCrashNetworkUploader
 * that holds the single shared cache, so all upload paths work on the same stored crashes.
 */
package com.instabug.early_crash.di

import android.app.Application
import android.content.Context
import com.instabug.commons.configurations.ConfigurationsHandler
import com.instabug.commons.di.CommonsLocator
import com.instabug.crash.di.CrashServiceLocator
import com.instabug.crash.settings.CrashSettings
import com.instabug.early_crash.caching.EarlyCrashCache
import com.instabug.early_crash.caching.EarlyCrashDirectory
import com.instabug.early_crash.caching.FileEarlyCrashCache
import com.instabug.early_crash.configurations.EarlyCrashConfigParser
import com.instabug.early_crash.configurations.EarlyCrashConfigProvider
import com.instabug.early_crash.configurations.EarlyCrashConfigurations
import com.instabug.early_crash.configurations.EarlyCrashPersistence
import com.instabug.early_crash.model.CrashMetadataMapper
import com.instabug.early_crash.model.EarlyCrashModel
import com.instabug.early_crash.model.EarlyCrashStateMapper
import com.instabug.early_crash.network.AsyncEarlyCrashUploader
import com.instabug.early_crash.network.EarlyCrashNetworkUploader
import com.instabug.early_crash.network.EarlyCrashRequestFactory
import com.instabug.early_crash.network.EarlyCrashSender
import com.instabug.early_crash.network.EarlyCrashSynchronizer
import com.instabug.early_crash.network.RetrieveCachedCrashesTask
import com.instabug.early_crash.network.SyncMostRecentCrashTask
import com.instabug.library.Instabug
import com.instabug.library.internal.contentprovider.InstabugApplicationProvider
import com.instabug.library.internal.storage.AttachmentManager
import com.instabug.library.map.Mapper
import com.instabug.library.networkv2.NetworkManager
import com.instabug.library.settings.SettingsManager
import com.instabug.library.util.threading.PoolProvider
import java.util.concurrent.ExecutorService
import org.json.JSONObject

/**
 * A static class for resolving early crash dependencies.
 */
internal object EarlyCrashDi {

    /**
     * The context and root attachment directory are passed as function references, so the
     * directory factory fetches them itself rather than receiving fixed values here.
     */
    private val cacheLazy by lazy {
        FileEarlyCrashCache(
            directoryFactory = EarlyCrashDirectory.EarlyCrashDirectoryFactory(
                ctxGetter = Instabug::getApplicationContext,
                rootDirGetter = AttachmentManager::getAttachmentInternalDirectory
            )
        )
    }

    /**
     * The application context is read once, on first access; if it is null then, the persistence
     * has no preferences for the rest of the process and always reports false.
     */
    private val configurationsLazy by lazy {
        EarlyCrashConfigProvider(
            persistence = EarlyCrashPersistence(context = Instabug.getApplicationContext()),
            crashConfigurationProvider = CrashServiceLocator.getCrashConfigurations()
        )
    }

    /**
     * Goes through the configurations property, so parser and provider share one
     * EarlyCrashConfigProvider instance and a parsed flag is seen by every reader.
     */
    private val commonsConfigurationsLazy by lazy {
        EarlyCrashConfigParser(configurations)
    }

    private fun createRequestFactory() = EarlyCrashRequestFactory(SettingsManager.getInstance())

    /**
     * A new uploader is built per call, but each one points at the shared cache.
     */
    private fun createNetworkHandler() = EarlyCrashNetworkUploader(
        cacheHandler = cache,
        requestFactory = createRequestFactory(),
        networkManager = NetworkManager(),
        crashSettings = CrashSettings.getInstance()
    )

    /**
     * The context is registered only when its application context is an Application; otherwise
     * nothing happens.
     */
    fun initialize(context: Context) {
        val applicationContext = context.applicationContext
        if (applicationContext is Application) {
            InstabugApplicationProvider.init(applicationContext)
        }
    }

    /**
     * Sender built around the cached crashes, with a metadata mapper and the common crash metadata
     * callback.
     */
    fun createCrashSender(): EarlyCrashSender {
        return RetrieveCachedCrashesTask(
            cacheHandler = cache,
            uploader = createNetworkHandler(),
            executor = createNetworkExecutor(),
            metadataMapper = CrashMetadataMapper(),
            crashMetadataCallback = CommonsLocator.getCrashMetadataCallback()
        )
    }

    /**
     * Waits at most 3 seconds for the most recent crash to be sent.
     */
    fun createRetrySender(): EarlyCrashSender {
        // Unlike createCrashSender, no metadata mapper or callback is supplied here.
        return SyncMostRecentCrashTask(
            cacheHandler = cache,
            uploader = createNetworkHandler(),
            executor = createNetworkExecutor(),
            timeout = 3
        )
    }

    /**
     * Uses the same uploader construction as the senders, run through the networking executor.
     */
    fun createSyncHandler(): EarlyCrashSynchronizer {
        return AsyncEarlyCrashUploader(createNetworkHandler(), createNetworkExecutor())
    }

    /**
     * Each call asks PoolProvider for the single-thread networking executor under the name CRASH.
     */
    private fun createNetworkExecutor(): ExecutorService =
        PoolProvider.getNetworkingSingleThreadExecutorService("CRASH")

    /**
     * Exposed through the interface type, backed by the single lazy cache.
     */
    val cache: EarlyCrashCache
        get() = cacheLazy

    fun getCommonsConfigurations(): ConfigurationsHandler {
        return commonsConfigurationsLazy
    }

    val configurations: EarlyCrashConfigurations
        get() = configurationsLazy

    /**
     * Returns a new mapper on each call.
     */
    fun createMapper(): Mapper<EarlyCrashModel, JSONObject> {
        return EarlyCrashStateMapper()
    }
}
