/*
 * Checks actions that drive the screen and third-party integrations: MTS, full-screen video,
 * sound, the licences screen and Facebook login. Each test runs the actions through the fixture,
 * idles the main looper where the effect is posted, then inspects the adapter, dialog, sound pool
 * shadow, started activity or login requests. The audio test caches a file first, because only a
 * cached file is played.
 */
package com.calreren.sdk.actiondata

import android.os.Looper
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.calreren.sdk.R
import com.calreren.sdk.android.ui.view.JGOVideoView
import com.calreren.sdk.box.AppActions
import com.calreren.sdk.infra.AndroidSoundPool
import com.calreren.sdk.integration.mts.JGOMTSAdapter
import com.calreren.sdk.integration.mts.JGOMTSExtension
import com.calreren.sdk.network.JGOEagerFileCache
import com.facebook.login.LoginManager
import com.mikepenz.aboutlibraries.LibsBuilder
import com.mikepenz.aboutlibraries.ui.LibsActivity
import com.mikepenz.aboutlibraries.R as MikepenzR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScreenAndIntegrationActionsTest {
    private val fixture = ActionFixture()

    @Test fun mtsDisconnectEndsTheSessionWithItsEventCode() {
        val adapter = JGOMTSAdapter()
        // Installing the extension on the parser is what lets MTS_DISCONNECT reach this adapter.
        fixture.parser.extensions = JGOMTSExtension(adapter)

        // The event code is given as the double 7.0 and ends up as the integer 7.
        fixture.run(fixture.data("MTS_DISCONNECT", 7.0)!!)

        assertFalse(adapter.connected)
        assertEquals(7, adapter.disconnectCode)
        assertTrue("MTS_DISCONNECT" in fixture.history.entries())
    }

    @Test fun playVideoShowsTheVideoFullScreenAndItsCloseButtonDismissesIt() {
        // The second action's blank name must not ask the main screen for anything.
        fixture.run(fixture.data("PLAY_VIDEO", "intro.mp4", null, true)!!, fixture.data("PLAY_VIDEO", " ")!!)
        fixture.idle(50)

        // the main screen was asked once (a blank name asks nothing) and shows the video full screen
        assertEquals(listOf("info playFullscreenVideo(${AppActions.Video("intro.mp4", true)})"), fixture.logged.filter { "playFullscreenVideo" in it })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("intro.mp4", shadowOf(dialog.findViewById<JGOVideoView>(R.id.video)).videoURIString)

        // a closable video's toolbar has the close button
        val toolbar = dialog.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        fixture.idle(50)

        assertFalse(dialog.isShowing)
        // No logged line mentions Theme.AppCompat, so the dialog was built without a theme error.
        assertTrue(fixture.logged.none { "Theme.AppCompat" in it })
    }

    @Test fun playAudioPlaysTheCachedFileCountTimesThroughTheScenesSoundPoolAndNothingNotCached() {
        // the content turns the sound on
        fixture.run(fixture.data("SET_VARIABLE", "environment", "audioEnabled", true)!!)
        // Only chime.ogg is cached; bell.ogg is not.
        val file = fixture.mediaCache.fileFor("chime.ogg", JGOEagerFileCache.Scope.AUDIO).apply { parentFile!!.mkdirs(); writeText("ogg") }
        fixture.run(fixture.data("PLAY_AUDIO", "bell.ogg", 2)!!, fixture.data("PLAY_AUDIO", " ")!!)
        // Neither the uncached file nor the blank name created a sound player.
        assertNull(fixture.scene.audioPlayer.soundPlayer)

        fixture.run(fixture.data("PLAY_AUDIO", "chime.ogg", 3)!!)

        val pool = shadowOf((fixture.scene.audioPlayer.soundPlayer as AndroidSoundPool).pool)
        // SoundPool counts the repeats after the first play
        assertEquals(listOf(2 to 1f), pool.getPathPlaybacks(file.path).map { it.loop to it.leftVolume })
    }

    @Test fun ossLicensesOpensTheLicencesScreenWithItsList() {
        fixture.run(fixture.data("OSS_LICENSES")!!)
        // The licences activity is started through a posted task, so the main looper is idled
        // first.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(fixture.screen).nextStartedActivity
        assertEquals("Open-source Licenses", started.getStringExtra(LibsBuilder.BUNDLE_TITLE))
        val licences = Robolectric.buildActivity(LibsActivity::class.java, started).setup().get()
        // The list loads asynchronously; the test waits until it has at least one item.
        fixture.until { licences.findViewById<RecyclerView>(MikepenzR.id.cardListView)?.adapter?.itemCount ?: 0 > 0 }
    }

    @Test fun facebookConnectAsksFacebookToLogInFromTheActivityShown() {
        fixture.run(fixture.data("FACEBOOK_CONNECT")!!)

        // The request must come from the activity shown, with these three permissions in this
        // order.
        assertEquals(LoginManager.Request(fixture.screen, listOf("public_profile", "user_friends", "email")), LoginManager.getInstance().requests.last())
    }
}
