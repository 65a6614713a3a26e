/*
 * Lazily builds and caches the feature-flag components: the configs provider, the database
 * manager, the manager and the configs handler. Each is kept only through a WeakReference keyed by
 * its interface's class name. Each getter is synchronized, returns the cached instance while it is
 * still reachable, and otherwise constructs a new one from the other getters and stores it.
 * Because only weak references are held, an instance no longer used elsewhere can be collected,
 * and a later call then returns a fresh object.
 */
package com.instabug.library.featuresflags.di

import com.instabug.library.featuresflags.caching.FeaturesFlagDBManager
import com.instabug.library.featuresflags.caching.FeaturesFlagDBManagerImpl
import com.instabug.library.featuresflags.configs.FeatureFlagsConfigCallback
import com.instabug.library.featuresflags.configs.FeatureFlagsConfigsHandlerImpl
import com.instabug.library.featuresflags.configs.FeatureFlagsConfigsProvider
import com.instabug.library.featuresflags.configs.FeatureFlagsConfigsProviderImpl
import com.instabug.library.featuresflags.managers.FeatureFlagsManager
import com.instabug.library.internal.storage.cache.dbv2.IBGDbManager
import com.instabug.library.util.threading.PoolProvider
import java.lang.ref.WeakReference

internal object FeaturesFlagServiceLocator {

    /**
     * Values are weak, so this map never keeps a component alive by itself.
     */
    private val featureFlagObjectMap = mutableMapOf<String, WeakReference<Any?>>()

    @JvmStatic
    val featureFlagsManager: FeatureFlagsManager
        @Synchronized get() {
            val key = FeatureFlagsManager::class.toString()

            var instance = getIfKeyRefExist(key)

            if(instance == null) {
                // The nested getter calls take the same object monitor again, which the JVM allows
                // because the lock is reentrant.
                instance = FeatureFlagsManager(featuresFlagsConfigsProvider, featuresFlagDBManager,
                    PoolProvider.getInstance().getOrderedExecutor())
                saveRefValues(key, instance)
            }

            return instance as FeatureFlagsManager
        }

    @JvmStatic
    val featuresFlagDBManager: FeaturesFlagDBManager
        @Synchronized get() {

            val key = FeaturesFlagDBManager::class.toString()

            var instance = getIfKeyRefExist(key)

            if(instance == null) {
                instance = FeaturesFlagDBManagerImpl(IBGDbManager.getInstance())
                saveRefValues(key, instance)
            }

            return instance as FeaturesFlagDBManagerImpl
        }

    @JvmStatic
    val featuresFlagsConfigsHandler: FeatureFlagsConfigCallback
        @Synchronized get() {

            val key = FeatureFlagsConfigCallback::class.toString()

            var instance = getIfKeyRefExist(key)

            if(instance == null) {
                instance = FeatureFlagsConfigsHandlerImpl(featuresFlagsConfigsProvider, featureFlagsManager)
                saveRefValues(key, instance)
            }

            return instance as FeatureFlagsConfigCallback
        }

    @JvmStatic
    val featuresFlagsConfigsProvider: FeatureFlagsConfigsProvider
        @Synchronized get() {

            val key = FeatureFlagsConfigsProvider::class.toString()

            var instance = getIfKeyRefExist(key)

            if(instance == null) {
                instance = FeatureFlagsConfigsProviderImpl()
                saveRefValues(key, instance)
            }

            return instance as FeatureFlagsConfigsProvider
        }

    private fun getIfKeyRefExist(key: String): Any? {
        val keyRef = featureFlagObjectMap[key]
        // Returns null both when the key was never stored and when its referent has been
        // collected, so in both cases the caller rebuilds the instance.
        return keyRef?.get()
    }

    private fun saveRefValues(key: String, instance: Any) {
        featureFlagObjectMap[key] = WeakReference(instance)
    }

    fun reset() {
        // Drops all cached references; instances already handed out keep working, but the next
        // getter call builds new ones.
        featureFlagObjectMap.clear()
    }

}
