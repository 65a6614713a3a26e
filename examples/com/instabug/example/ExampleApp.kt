package com.instabug.example

import android.app.Application
import com.instabug.library.Instabug
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import java.util.concurrent.CopyOnWriteArrayList

/** The example app: it starts the SDK from onCreate and prints every SDK event it sees. */
class ExampleApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Subscribed before Instabug.init, so events published while the SDK starts are also seen.
        IBGCoreEventPublisher.subscribe { event ->
            eventsSeen += event
            println("SDK event: $event")
        }
        Instabug.init(this, "example-app-token")
    }

    companion object {
        /**
         * ExampleRun polls this list while SDK events may still be added to it.
         */
        val eventsSeen = CopyOnWriteArrayList<IBGSdkCoreEvent>()
    }
}
