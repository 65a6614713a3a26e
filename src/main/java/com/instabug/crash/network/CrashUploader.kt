package com.instabug.crash.network

import android.content.Context
import com.instabug.crash.settings.CrashSettings
import java.util.concurrent.ExecutorService

/**
 * The regular crash upload pipeline; its feature is not part of this build.
 */
interface CrashUploader

internal class CrashUploaderImpl(
    private val executor: ExecutorService,
    private val context: Context,
    private val networkState: CrashNetworkState,
    private val settings: CrashSettings,
) : CrashUploader

/**
 * One shared instance, created on the first getInstance() by a synchronized lazy.
 */
class CrashNetworkState private constructor() {
    companion object {
        private val sharedInstance by lazy { CrashNetworkState() }

        @JvmStatic
        fun getInstance(): CrashNetworkState = sharedInstance
    }
}
