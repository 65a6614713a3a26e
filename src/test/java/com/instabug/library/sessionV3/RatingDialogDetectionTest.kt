package com.instabug.library.sessionV3

import android.app.Activity
import backend.LocalBackend
import com.instabug.library.awaitCondition
import com.instabug.library.sessionV3.manager.SessionV3Manager
import com.instabug.library.startSdk
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Named as the Play in-app review dialog's activity. */
class PlayCoreDialogWrapperActivity : Activity()

@RunWith(RobolectricTestRunner::class)
class RatingDialogDetectionTest {
    private val backend = LocalBackend().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun `a shown rating dialog is recorded on the running session`() {
        startSdk(backend)
        Robolectric.buildActivity(Activity::class.java).setup()

        Robolectric.buildActivity(PlayCoreDialogWrapperActivity::class.java).setup().pause().stop()

        awaitCondition { SessionV3Manager.runningSession?.ratingDialogs?.isNotEmpty() == true }
        val dialog = SessionV3Manager.runningSession!!.ratingDialogs.single()
        assertTrue(dialog.duration > 0 && dialog.timestamp > 0)
    }
}
