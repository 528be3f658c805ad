/*
 * Checks the intents that link and calendar actions start and, for sharing, the report sent
 * afterwards. Each test runs one action through the fixture and then takes the next started
 * activity from the application shadow. It compares that intent's action, data and extras. The
 * share test also drives the picker dialog and waits for the server post.
 */
package com.calreren.sdk.actiondata

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class IntentActionsTest {
    private val fixture = ActionFixture()

    /**
     * Each call takes the next recorded intent off the queue, so every test reads the intents in
     * the order they were started.
     */
    private fun started(): Intent = shadowOf(fixture.app).nextStartedActivity

    @Test fun externalDialerDialsTheTrimmedNumber() {
        // The spaces around the number are dropped before it goes into the tel: URI.
        fixture.run(fixture.data("EXTERNAL_DIALER", " 555-0100 ")!!)

        val intent = started()
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals(Uri.parse("tel:555-0100"), intent.data)
    }

    @Test fun externalUrlOpensTheUrlWithItsToolbarColour() {
        fixture.run(fixture.data("EXTERNAL_URL", "https://example.com/a", "#ff0000")!!)

        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.com/a"), intent.data)
        // "#ff0000" parses to Color.RED. The key is the Custom Tabs toolbar colour extra.
        assertEquals(Color.RED, intent.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0))
    }

    @Test fun openAppFallsBackToItsUrlWhenNoAppHandlesTheUri() {
        shadowOf(fixture.app).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(fixture.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/get")), browser)

        fixture.run(fixture.data("OPEN_APP", "otherapp://open", "https://example.com/get")!!)

        assertEquals(Uri.parse("https://example.com/get"), started().data)
    }

    @Test fun openSettingsOpensTheAppsSettingsPage() {
        fixture.run(fixture.data("OPEN_SETTINGS")!!)

        val intent = started()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals(Uri.fromParts("package", fixture.app.packageName, null), intent.data)
    }

    @Test fun addToCalendarInsertsTheEvent() {
        // The arguments are title, begin, end, all-day given as the string "true", a null, and the
        // location. The two times are 3,600,000 ms apart, which is one hour.
        fixture.run(fixture.data("ADD_TO_CALENDAR", "Show", 1_700_000_000_000, 1_700_003_600_000, "true", null, "Hall B")!!)

        val intent = started()
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.data)
        assertEquals("Show", intent.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals(1_700_000_000_000, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(1_700_003_600_000, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        assertTrue(intent.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false))
        assertEquals("Hall B", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
    }

    @Test fun shareOfALinkAloneSendsItThroughTheChooser() {
        // With a blank fourth argument and only the link given, the share goes straight through
        // the system chooser as plain text.
        fixture.run(fixture.data("SHARE", null, null, null, " ", "https://example.com/p")!!)

        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // This form of getParcelableExtra takes the class and reads the wrapped send intent.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "https://example.com/p"), listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_TEXT)))
    }

    @Test fun shareOfMoreThanALinkSharesAndReportsThePickersChoice() {
        // With a title and a message besides the link, a picker dialog is shown instead. Row 1 is
        // the Twitter choice.
        fixture.run(fixture.data("SHARE", null, "A tweet", "Come and see", "An invitation", "https://example.com/e/1")!!) {
            // the user picks Twitter
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.listView?.performItemClick(null, 1, 1)
        }

        val tweet = started().data!!
        // Clearing the query compares only the base tweet URL; the text parameter is checked on
        // its own.
        assertEquals(Uri.parse("https://www.twitter.com/intent/tweet"), tweet.buildUpon().clearQuery().build())
        assertTrue(tweet.getQueryParameter("text")!!.startsWith("A tweet\n"))
        // The report is posted asynchronously, so the test waits for a /v2/report post that lists
        // SHARE_TWITTER.
        fixture.until { fixture.server.posted.any { it.path == "/v2/report" && "SHARE_TWITTER" in it.params["reports"].orEmpty() } }
    }
}
