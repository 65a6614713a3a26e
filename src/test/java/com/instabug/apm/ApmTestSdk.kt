package com.instabug.apm

import android.app.Application
import android.os.Looper
import backend.LocalBackend
import com.instabug.apm.di.ApmServiceLocator
import com.instabug.library.Instabug
import com.instabug.library.networkv2.request.Endpoints
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the SDK once against the local backend, whose features turn every APM part on. */
internal object ApmTestSdk {
    /**
     * Started on first use and shared by every later start().
     */
    private val backend by lazy {
        LocalBackend().start().apply {
            features = """{"apm": {"enabled": true, "ui_traces": {"enabled": true},
                "screen_loading": {"enabled": true, "end_api_enabled": true},
                "w3c_external_trace_id": {"enabled": true, "generated_header": true, "captured_header": false},
                "traces": {"enabled": true, "limit_per_request": 7, "store_attributes_limit": 2},
                "composables": {"enabled": true, "store_limit": 9},
                "ui": {"webviews": {"enabled": true, "partial_percentage": 0.5}}}}"""
        }
    }

    /** The application the SDK first started with in this test class: APM keeps its preferences there. */
    val application: Application by lazy { RuntimeEnvironment.getApplication() }

    fun start() {
        // Touches the lazy property before init, so it holds the application of the first start.
        application
        Endpoints.setBaseUrl(backend.baseUrl)
        Instabug.init(RuntimeEnvironment.getApplication(), "apm-test-token")
        // The web-view settings are the last the features response sets.
        await { ApmServiceLocator.webViewTraceConfiguration.partialPercentage() == 0.5f }
    }

    /** Waits for work on the SDK's threads, running what they post to the main thread meanwhile. */
    fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // The condition is checked before the deadline, so one that already holds returns at once.
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            // Gives up about 10 seconds after the call.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Every column is read as a string, so numbers compare as text, e.g. "1". Throws if rawQuery
     * returns null.
     */
    fun query(sql: String, vararg args: String): List<Map<String, String?>> =
        ApmServiceLocator.databaseManager.openDatabase().rawQuery(sql, arrayOf(*args))!!.use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.columnNames.associateWith { cursor.getString(cursor.getColumnIndexOrThrow(it)) } else null }.toList()
        }

    /** The UI traces counted for an APM session. */
    fun uiTraceCount(sessionId: String) =
        query("SELECT ui_traces_total_count FROM apm_session_meta_data WHERE session_id = ?", sessionId).singleOrNull()?.values?.single()
}
