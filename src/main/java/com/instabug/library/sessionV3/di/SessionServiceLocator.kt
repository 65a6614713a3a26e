/*
 * Wires together the V3 session pieces: preference delegates, a lazily created network manager,
 * the rating-dialog data sent with session syncs, and the rating dialog detector. Loading the
 * object registers the rating-dialog provider with V3SessionsSyncer once.
 */
package com.instabug.library.sessionV3.di

import android.os.Build
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.model.v3Session.IBGSessionData
import com.instabug.library.networkv2.NetworkManager
import com.instabug.library.sessionV3.cache.SessionCacheManager
import com.instabug.library.sessionV3.configurations.RatingDialogDetectionConfigs
import com.instabug.library.sessionV3.configurations.SessionConfigurations
import com.instabug.library.sessionV3.manager.SessionV3Manager
import com.instabug.library.sessionV3.providers.FeatureSessionDataProvider
import com.instabug.library.sessionV3.ratingDialogDetection.KeyboardDurationDetector
import com.instabug.library.sessionV3.ratingDialogDetection.RatingDialogDetector
import com.instabug.library.sessionV3.ratingDialogDetection.SessionDetectionListener
import com.instabug.library.sessionV3.sync.V3SessionsSyncer
import com.instabug.library.util.threading.PoolProvider
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executor
import kotlin.properties.ReadWriteProperty

object SessionServiceLocator {

    /**
     * Delegates to the same core preferences that hold the finished-sessions cache.
     */
    @JvmStatic
    fun <T> preferencesDelegate(key: String, defaultValue: T): ReadWriteProperty<Any?, T> =
        CoreServiceLocator.corePref(key, defaultValue)

    /**
     * Created on first access and shared afterwards.
     */
    @JvmStatic
    val networkManager: NetworkManager by lazy { NetworkManager() }

    /** The rating dialogs shown in each session, under "rd", for the V3 sessions sync. */
    private val ratingDialogsDataProvider = FeatureSessionDataProvider { ids ->
        SessionCacheManager.getSessions().filter { it.id in ids && it.ratingDialogs.isNotEmpty() }.associate { session ->
            val dialogs = session.ratingDialogs.map {
                // Each dialog becomes an object with ts, d and kd. Sessions not asked for, or with
                // no dialogs, get no entry in the map.
                JSONObject().put("ts", it.timestamp).put("d", it.duration).put("kd", it.keyboardOpenedDuration)
            }
            // Keyed by session id under the "rd" name, with the dialogs in a "dialogs" array.
            session.id to IBGSessionData("rd", JSONObject().put("dialogs", JSONArray(dialogs)))
        }
    }

    /**
     * Comes after the provider's declaration because Kotlin object initializers run in textual
     * order; placed earlier, the provider would still be null here.
     */
    init {
        V3SessionsSyncer.registerDataProvider(ratingDialogsDataProvider)
    }

    /**
     * Posts every task under the "v3-session" key that SessionV3Manager.emit also uses.
     */
    private val sessionExecutor = Executor { PoolProvider.postOrderedIOTask("v3-session", it) }

    /**
     * Told of the shown activities by the SDK's activity lifecycle callbacks.
     */
    @JvmStatic
    val sessionDetectionListener: SessionDetectionListener by lazy {
        // Built on first access, with SessionV3Manager passed as the session data source, together
        // with both configuration objects.
        RatingDialogDetector(
            sessionExecutor,
            SessionV3Manager,
            KeyboardDurationDetector(),
            RatingDialogDetectionConfigs,
            SessionConfigurations
        )
    }
}
