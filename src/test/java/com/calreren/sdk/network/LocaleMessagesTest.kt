package com.calreren.sdk.network

import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.util.Timestamp
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The locale messages (/v2/localeMessages): downloaded at a change of the locale, shown by the scenes as their globals. */
@RunWith(RobolectricTestRunner::class)
class LocaleMessagesTest {
    private val fixture = ActionFixture(home = """{"type": "text", "id": "title", "text": "^global.welcome == null ? 'Hello' : global.welcome"}""")
    private val messages = File(fixture.content, "localeMessages.json").apply {
        writeText("""{"success": true, "data": {"last_modified": 1700000000.5, "messages": {"welcome": "Willkommen"}}}""")
    }
    private val downloader = fixture.program.localeMessagesDownloader

    private fun requests() = fixture.server.requests.count { it.path == "/v2/localeMessages" }

    /** The user switches the locale (SET_VARIABLE locale); the screen then shows the downloaded message. */
    private fun switchLocale() {
        fixture.run(fixture.data("SET_VARIABLE", "environment", "locale", "en-US")!!)
        fixture.until(meanwhile = { fixture.idle(16) }) { downloader.timestamp != null && "Willkommen" in fixture.main.texts() }
    }

    @Test fun aChangeOfTheLocaleDownloadsTheMessagesAndTheScreenShowsThem() {
        assertTrue("Hello" in fixture.main.texts())
        assertEquals(0, requests())

        switchLocale()

        assertEquals(1, requests())
        assertEquals(Timestamp(1_700_000_000_500), downloader.timestamp)
    }

    @Test fun anAnswerWithoutMessagesOrAnUnreadableOneLeavesTheShownMessagesAndTheUnreadableOneTellsTheUser() = runBlocking {
        switchLocale()
        // the download lets go of its lock just after it sets the timestamp: a fetch asked for before would only wait for it
        Thread.sleep(50)

        messages.writeText("""{"success": false}""")
        downloader.fetchMessages()
        messages.writeText("not json")
        val failure = runCatching { downloader.fetchMessages() }.exceptionOrNull()

        assertTrue(failure.toString(), failure is JGONetworkError)
        fixture.until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("The server could not be reached. Please check your connection and try again.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(3, requests())
        assertEquals(Timestamp(1_700_000_000_500), downloader.timestamp)
        fixture.idle(100)
        assertTrue("Willkommen" in fixture.main.texts())
    }
}
