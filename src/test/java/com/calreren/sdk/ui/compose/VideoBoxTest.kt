/*
 * Starts the program with one video box on its home scene and checks, through Robolectric's shadow
 * of the video view the renderer creates, which source that view was handed. Each test assigns its
 * own fixture, which the After method closes.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.android.ui.view.JGOVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** The video box, drawn by the program's renderer (CalrerenBox) on the main screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoBoxTest {
    private lateinit var fixture: ActionFixture

    @After fun close() = fixture.close()

    @Test fun aVideoBoxPlaysItsSourceInItsVideoView() {
        // The fixture is set inside the test, so close() needs every test to assign it before it
        // ends.
        fixture = ActionFixture(home = """{"type": "video", "videoSource": "https://example.test/clip.mp4", "autoplay": true, "width": 320, "height": 180}""")

        fun videos() = fixture.main.views().filterIsInstance<JGOVideoView>()
        // The view exists only once the screen has been drawn, so the test waits for it instead of
        // looking at once.
        fixture.until { videos().isNotEmpty() }

        // single() also fails the test if more than one video view is on screen.
        assertEquals("https://example.test/clip.mp4", shadowOf(videos().single()).videoURIString)
    }
}
