package com.instabug.library.sessionV3.di

import android.os.Build
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.networkv2.NetworkManager
import com.instabug.library.sessionV3.configurations.RatingDialogDetectionConfigs
import com.instabug.library.sessionV3.configurations.SessionConfigurations
import com.instabug.library.sessionV3.manager.SessionV3Manager
import com.instabug.library.sessionV3.ratingDialogDetection.KeyboardDurationDetector
import com.instabug.library.sessionV3.ratingDialogDetection.RatingDialogDetector
import com.instabug.library.sessionV3.ratingDialogDetection.SessionDetectionListener
import com.instabug.library.util.threading.PoolProvider
import java.util.concurrent.Executor
import kotlin.properties.ReadWriteProperty

object SessionServiceLocator {

    @JvmStatic
    fun <T> preferencesDelegate(key: String, defaultValue: T): ReadWriteProperty<Any?, T> =
        CoreServiceLocator.corePref(key, defaultValue)

    @JvmStatic
    val networkManager: NetworkManager by lazy { NetworkManager() }

    private val sessionExecutor = Executor { PoolProvider.postOrderedIOTask("v3-session", it) }

    /**
     * Told of the shown activities by the SDK's activity lifecycle callbacks.
     */
    @JvmStatic
    val sessionDetectionListener: SessionDetectionListener by lazy {
        RatingDialogDetector(
            sessionExecutor,
            SessionV3Manager,
            KeyboardDurationDetector(),
            RatingDialogDetectionConfigs,
            SessionConfigurations
        )
    }
}
