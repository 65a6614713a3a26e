package com.instabug.early_crash.di

import android.app.Application
import android.content.Context
import com.instabug.commons.configurations.ConfigurationsHandler
import com.instabug.commons.di.CommonsLocator
import com.instabug.crash.di.CrashesServiceLocator
import com.instabug.crash.settings.CrashSettings
import com.instabug.early_crash.caching.EarlyCrashCache
import com.instabug.early_crash.caching.EarlyCrashDirectory
import com.instabug.early_crash.caching.FileEarlyCrashCache
import com.instabug.early_crash.configurations.EarlyCrashConfigParser
import com.instabug.early_crash.configurations.EarlyCrashConfigProvider
import com.instabug.early_crash.configurations.EarlyCrashConfigurations
import com.instabug.early_crash.configurations.EarlyCrashPersistence
import com.instabug.early_crash.model.CrashMetadataMapper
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

/**
 * A static class for resolving early crash dependencies.
 */
internal object EarlyCrashDi {

    /**
     * One cache instance shared by every sender and uploader created here. The context and
     * attachment directory are passed as getters, so they are resolved when the directory is
     * built, not when this lazy runs.
     */
    private val cacheLazy by lazy {
        FileEarlyCrashCache(
            directory = EarlyCrashDirectory.Factory(
                contextGetter = Instabug::getApplicationContext,
                attachmentDirectoryGetter = AttachmentManager::getAttachmentInternalDirectory
            )
        )
    }

    /**
     * The application context is read once, on first access. If it is null then, the persistence
     * keeps a null context for the process lifetime, so the flag reads false and is never stored.
     */
    private val configurationsLazy by lazy {
        EarlyCrashConfigProvider(
            persistence = EarlyCrashPersistence(context = Instabug.getApplicationContext()),
            crashConfigurationProvider = CrashesServiceLocator.getCrashConfigurationProvider()
        )
    }

    /**
     * Bound to the same provider singleton, so a parsed flag lands in the persistence that later
     * reads it.
     */
    private val commonsConfigurationsLazy by lazy {
        EarlyCrashConfigParser(getConfigurations())
    }

    private fun createConfigFactory() = EarlyCrashRequestFactory(SettingsManager.getInstance())

    /**
     * A new uploader is built on every call, but all of them share the single cached cache.
     */
    private fun createNetworkHandler() = EarlyCrashNetworkUploader(
        cache = getCache(),
        requestFactory = createConfigFactory(),
        networkManager = NetworkManager(),
        networkSettings = CrashSettings.getInstance()
    )

    /**
     * Only an Application context initializes the provider; any other context type is ignored.
     */
    fun initialize(context: Context) {
        val applicationContext = context.applicationContext
        if (applicationContext is Application) {
            InstabugApplicationProvider.init(applicationContext)
        }
    }

    fun createCrashSender(): EarlyCrashSender {
        return RetrieveCachedCrashesTask(
            cache = getCache(),
            uploader = createNetworkHandler(),
            executor = createNetworkExecutor(),
            mapper = CrashMetadataMapper(),
            callback = CommonsLocator.getCrashMetadataCallback()
        )
    }

    /**
     * Gives up on the most recent crash after at most 3 attempts.
     */
    fun createRetrySender(): EarlyCrashSender {
        return SyncMostRecentCrashTask(
            cache = getCache(),
            uploader = createNetworkHandler(),
            executor = createNetworkExecutor(),
            maxRetry = 3
        )
    }

    fun createSyncHandler(): EarlyCrashSynchronizer {
        return AsyncEarlyCrashUploader(createNetworkHandler(), createNetworkExecutor())
    }

    private fun createNetworkExecutor(): ExecutorService =
        PoolProvider.getNetworkingSingleThreadExecutorService("CRASH")

    fun getCache(): EarlyCrashCache {
        return cacheLazy
    }

    fun getCommonsConfigurations(): ConfigurationsHandler {
        return commonsConfigurationsLazy
    }

    fun getConfigurations(): EarlyCrashConfigurations {
        return configurationsLazy
    }

    fun createMapper(): Mapper<Any, Any?> {
        return EarlyCrashStateMapper()
    }
}
