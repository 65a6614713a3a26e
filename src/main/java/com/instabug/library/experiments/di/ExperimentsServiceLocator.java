/*
 * Hands out a shared experiments cache and experiments manager, each created lazily and kept in a
 * static map under its interface's class name through a weak reference. Once the garbage collector
 * clears an instance, the next request builds a new one. It also forwards the experiments store
 * limit from settings, with a fixed fallback, and the database manager singleton.
 */
package com.instabug.library.experiments.di;

import androidx.annotation.Nullable;

import com.instabug.library.experiments.ExperimentsManager;
import com.instabug.library.experiments.ExperimentsManagerImpl;
import com.instabug.library.experiments.cache.ExperimentsCache;
import com.instabug.library.experiments.cache.ExperimentsCacheImpl;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.settings.SettingsManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class ExperimentsServiceLocator {

    /**
     * Maps an interface class name to a WeakReference of its implementation; in the shown code it
     * is read and written only from the synchronized getters.
     */
    private static final Map instances = new HashMap<>();

    @Nullable
    private static Object getWeakInstance(String key) {
        if (instances.containsKey(key)) {
            WeakReference reference = (WeakReference) instances.get(key);
            // Gives null once the referent is collected, which makes the caller create and store a
            // replacement.
            return reference.get();
        }

        return null;
    }

    public static synchronized ExperimentsCache getExperimentsCache() {
        String key = ExperimentsCache.class.getName();
        Object instance = getWeakInstance(key);
        // Null covers both first use and a collected instance; the put replaces any stale map
        // entry.
        if (instance == null) {
            instance = new ExperimentsCacheImpl();
            instances.put(key, new WeakReference<>(instance));
        }
        return (ExperimentsCache) instance;
    }

    public static synchronized ExperimentsManager getExperiments() {
        String key = ExperimentsManager.class.getName();
        Object instance = getWeakInstance(key);
        if (instance == null) {
            instance = new ExperimentsManagerImpl();
            instances.put(key, new WeakReference<>(instance));
        }
        return (ExperimentsManager) instance;
    }

    public static int getExperimentsStoreLimit() {
        SettingsManager settings = SettingsManager.getInstance();
        if (settings != null) {
            return settings.getExperimentsStoreLimit();
        }
        // Default limit used when the settings singleton is not available.
        return 200;
    }

    public static synchronized DatabaseManager getDatabaseManager() {
        return DatabaseManager.getInstance();
    }
}
