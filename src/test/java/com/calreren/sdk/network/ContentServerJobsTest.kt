/*
 * Checks the program's calls to its content server: the startup, downloading and caching a scene,
 * a scene the server does not have, and a startup answer the app cannot use. Each test builds its
 * own ActionFixture, acts through the program's scene fetcher or the startup's dialogs, and then
 * reads the fixture's settings, stack, repository and the server's request log. The fetcher calls
 * run inside runBlocking. The dialog test finds the startup's AlertDialog through Robolectric's
 * ShadowDialog and clicks its buttons.
 */
package com.calreren.sdk.network

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.android.AndroidPersistentStore
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.infra.JGOKeyValueSceneDatabase
import com.calreren.sdk.persistent.DeviceSettings
import com.calreren.sdk.persistent.JGOTemplateRepository
import com.calreren.sdk.property.PropertyCode
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The app's calls to its content server, through the network services the program builds, against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class ContentServerJobsTest {
    @Test fun theStartupKeepsItsValuesAndShowsTheStartScene() {
        val fixture = ActionFixture()
        val settings = fixture.settings

        // listOfNotNull turns a missing top item into an empty list, so a failure shows the list
        // instead of a null.
        assertEquals(listOf("home"), listOfNotNull(fixture.stack.topItem?.templateId?.value))
        // Four settings are compared at once: cache version "1", home and start scene "home",
        // theme "light".
        assertEquals(listOf("1", "home", "home", "light"), listOf(settings.cacheVersion, settings.homeSceneId?.value, settings.startSceneId?.value, settings.theme))
        // The stored value may be any Number, so it is compared as an Int.
        assertEquals(5, (fixture.repository.getValue("points") as Number).toInt())
    }

    @Test fun aSceneIsDownloadedOnceThenReadFromTheCache() = runBlocking {
        val fixture = ActionFixture()
        val downloader = fixture.program.sceneFetcher
        // getOrThrow fails the test with the fetch's own exception if the Result is a failure.
        val first = downloader.fetchSceneForNavigationAction(JGOSceneId("offer")).getOrThrow()

        assertEquals(first.sceneId, downloader.fetchSceneForNavigationAction(JGOSceneId("offer")).getOrThrow().sceneId)
        // A single request for both fetches shows that the second was answered from the cache.
        assertEquals(1, fixture.server.requests.count { it.path == "/v2/scene/offer" })
        // kept in the property's database: a repository started anew reads it back
        val property = object : DeviceSettings { override val activePropertyCode = PropertyCode("amcr") }
        val database = JGOKeyValueSceneDatabase(AndroidPersistentStore(fixture.app))
        // A new database over the app's persistent store, with the fixture repository's time
        // source, still finds "offer". This shows the scene was written to storage, not only held
        // in memory.
        assertEquals(JGOSceneId("offer"), JGOTemplateRepository(database, property, fixture.repository.timeSource).getTemplate(JGOSceneId("offer"))!!.sceneId)
    }

    @Test fun aMissingSceneFailsWithTheServersStatus() = runBlocking {
        val fixture = ActionFixture()
        // If the fetch succeeded, exceptionOrNull gives null and the cast throws, which fails the
        // test.
        val failure = fixture.program.sceneFetcher.fetchSceneForNavigationAction(JGOSceneId("nowhere")).exceptionOrNull() as JGONetworkError

        assertEquals(404, failure.statusCode)
        // A failed fetch leaves nothing in the repository under that id.
        assertNull(fixture.program.sceneRepository.getTemplate(JGOSceneId("nowhere")))
    }

    @Test fun aStartupAnswerThatCannotBeUsedOffersToTryAgainOrGiveUp() {
        // The startup answer is not JSON, and awaitStart is false, so the test waits for the
        // dialog itself.
        val fixture = ActionFixture(startup = "not json", awaitStart = false)
        val unreadable = awaitDialog(fixture, null)
        assertEquals("The server's answer could not be read. Please try again.", unreadable.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The answer changes before the retry, so the second request gets readable JSON that
        // reports no success. That answer brings up a second dialog.
        File(fixture.content, "startup.json").writeText("""{"success": false}""")
        unreadable.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Passing the first dialog as after keeps awaitDialog from returning it again.
        val refused = awaitDialog(fixture, unreadable)
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        fixture.until { "AbortAction" in fixture.history.entries() }

        // Two startup requests, the first and the retry. No scene is pushed, no cache version is
        // kept, and the screen is finishing.
        assertEquals(2, fixture.server.requests.count { it.path == "/v2/startup" })
        assertTrue(fixture.stack.topItem == null)
        assertNull(fixture.settings.cacheVersion)
        assertTrue(fixture.screen.isFinishing)
    }

    /** The startup's dialog (a Material one) once it shows, not [after]. */
    private fun awaitDialog(fixture: ActionFixture, after: AlertDialog?): AlertDialog {
        // The latest dialog must be an AlertDialog, showing, and not the same object as after;
        // identity (!==) is used, not equality.
        fixture.until { (ShadowDialog.getLatestDialog() as? AlertDialog).let { it != null && it !== after && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }
}
