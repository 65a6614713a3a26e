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
     * Only weak references are held. An instance no longer referenced elsewhere can be collected,
     * and the next get then builds a fresh one, so callers may not always get the same object.
     */
    private val featureFlagObjectMap = mutableMapOf<String, WeakReference<Any?>>()

    @JvmStatic
    val featureFlagsManager: FeatureFlagsManager
        /**
         * The getters lock the same object monitor, so nested calls like
         * featuresFlagsConfigsProvider here re-enter the lock instead of blocking.
         */
        @Synchronized get() {
            // Each instance is keyed by the interface's class string, so every interface maps to
            // one cached slot.
            val keyValue = FeatureFlagsManager::class.toString()

            var obj = getIfKeyRefExist(keyValue)

            if(obj == null) {
                obj = FeatureFlagsManager(featuresFlagsConfigsProvider, featuresFlagDBManager,
                    PoolProvider.getInstance().getOrderedExecutor())
                saveRefValues(keyValue, obj)
            }

            return obj as FeatureFlagsManager
        }

    @JvmStatic
    val featuresFlagDBManager: FeaturesFlagDBManager
        @Synchronized get() {

            val keyValue = FeaturesFlagDBManager::class.toString()

            var obj = getIfKeyRefExist(keyValue)

            if(obj == null) {
                obj = FeaturesFlagDBManagerImpl(IBGDbManager.getInstance())
                saveRefValues(keyValue, obj)
            }

            return obj as FeaturesFlagDBManagerImpl
        }

    @JvmStatic
    val featuresFlagsConfigsHandler: FeatureFlagsConfigCallback
        @Synchronized get() {

            val keyValue = FeatureFlagsConfigCallback::class.toString()

            var obj = getIfKeyRefExist(keyValue)

            if(obj == null) {
                obj = FeatureFlagsConfigsHandlerImpl(featuresFlagsConfigsProvider, featureFlagsManager)
                saveRefValues(keyValue, obj)
            }

            return obj as FeatureFlagsConfigCallback
        }

    @JvmStatic
    val featuresFlagsConfigsProvider: FeatureFlagsConfigsProvider
        @Synchronized get() {

            val keyValue = FeatureFlagsConfigsProvider::class.toString()

            var obj = getIfKeyRefExist(keyValue)

            if(obj == null) {
                obj = FeatureFlagsConfigsProviderImpl()
                saveRefValues(keyValue, obj)
            }

            return obj as FeatureFlagsConfigsProvider
        }

    private fun getIfKeyRefExist(keyValue: String): Any? {
        val keyRef = featureFlagObjectMap[keyValue]
        return keyRef?.get()
    }

    private fun saveRefValues(keyValue: String, obj: Any) {
        featureFlagObjectMap[keyValue] = WeakReference(obj)
    }

    /**
     * Later getters build new instances. Objects already handed out are not affected.
     */
    fun reset() {
        featureFlagObjectMap.clear()
    }

}
