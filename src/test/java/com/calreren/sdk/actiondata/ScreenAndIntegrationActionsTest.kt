package com.calreren.sdk.actiondata

import com.calreren.sdk.box.AppActions
import com.calreren.sdk.integration.mts.JGOMTSAdapter
import com.calreren.sdk.integration.mts.JGOMTSExtension
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenAndIntegrationActionsTest {
    private val fixture = ActionFixture()

    @Test fun mtsDisconnectEndsTheSessionWithItsEventCode() {
        val adapter = JGOMTSAdapter()
        fixture.parser.extensions = JGOMTSExtension(adapter)

        fixture.run(fixture.data("MTS_DISCONNECT", 7.0)!!)

        assertFalse(adapter.connected)
        assertEquals(7, adapter.disconnectCode)
        assertEquals("MTS_DISCONNECT", fixture.history.entries().first())
    }

    @Test fun playVideoAsksTheMainScreenForTheVideo() {
        fixture.run(fixture.data("PLAY_VIDEO", "intro.mp4", null, true)!!, fixture.data("PLAY_VIDEO", " ")!!)

        assertEquals(AppActions.Video("intro.mp4", true), fixture.appActions.videoRequests.tryReceive().getOrNull())
        assertTrue(fixture.appActions.videoRequests.isEmpty)
    }
}
