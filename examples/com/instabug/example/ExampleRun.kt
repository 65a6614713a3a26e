package com.instabug.example

import android.widget.RadioButton
import android.widget.TextView
import backend.LocalBackend
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.networkv2.request.Endpoints
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * Runs the example app under Robolectric (the host): the backend replacement on 127.0.0.1 is
 * started and set as the SDK's base URL, the app is created, its activity is shown and left, and
 * the sort spinner's rows, the SDK's log (its plugins at work) and the requests that reached the
 * backend replacement are printed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class ExampleRun {

    @Test
    fun run() {
        val screen = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val spinner = screen.get().sortSpinner
        println("Sort spinner, closed row: ${(spinner.selectedView as TextView).text}")
        (0 until spinner.adapter.count).map { spinner.adapter.getDropDownView(it, null, spinner) as RadioButton }
            .forEach { println("  drop-down row: ${it.text}${if (it.isChecked) " (checked)" else ""}") }
        // Leaving the activity runs the SDK's lifecycle callbacks, and their log lines are
        // printed.
        screen.pause().stop().destroy()
        // Waits at most 100 × 50 ms = 5 s for Features.Updated; if it never comes, the requests
        // are printed anyway.
        repeat(100) { if (IBGSdkCoreEvent.Features.Updated !in ExampleApp.eventsSeen) Thread.sleep(50) }

        println("Requests received by the backend replacement (${backend.baseUrl}):")
        backend.requests.forEach { println("  ${it.method} ${it.path} app-token=${it.header("app-token")} received at ${it.receivedAt}") }
    }

    companion object {
        /**
         * One backend serves the whole class; it is started before and closed after all tests.
         */
        private val backend = LocalBackend()

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Sends Robolectric's android.util.Log output to stdout, so the SDK's log shows up in
            // the run output.
            ShadowLog.stream = System.out
            backend.start()
            // The features response and base URL are set before the app is created, so
            // Instabug.init in ExampleApp already talks to the local backend.
            backend.features = """{"repro_steps":true}"""
            Endpoints.setBaseUrl(backend.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.close()
    }
}
