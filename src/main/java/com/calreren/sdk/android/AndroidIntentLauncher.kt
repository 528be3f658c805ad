/*
 * Maps each IntentRequest to one Android Intent in a single exhaustive when, then starts it from
 * the context as a new task. When no activity on the device handles the intent, the platform's
 * ActivityNotFoundException is rethrown as JGOIntents.IntentNotSupported, which carries a report
 * event type and a message for the user, so callers catch only the SDK's exception.
 */
package com.calreren.sdk.android

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.provider.Settings
import com.calreren.sdk.AppSettingsIntent
import com.calreren.sdk.IntentLauncher
import com.calreren.sdk.IntentRequest
import com.calreren.sdk.JGOIntents
import com.calreren.sdk.report.JGOReportEventType

/** Starts the Android activity for each request, as a new task of [context]. */
class AndroidIntentLauncher(private val context: Context) : IntentLauncher {
    override suspend fun launch(intent: IntentRequest) {
        // The when covers the sealed interface's four classes plus AppSettingsIntent, which is
        // declared in the same package; a new request type will not compile until it gets a branch
        // here.
        val android = when (intent) {
            is IntentRequest.Url -> Intent(Intent.ACTION_VIEW, Uri.parse(intent.url)).apply {
                // the Custom Tabs extras: a browser that has a toolbar shows it in the colour
                putExtra(EXTRA_SESSION, null as android.os.Bundle?)
                // Color.parseColor turns the hex text into the ARGB int that the toolbar extra
                // takes; text it cannot read throws IllegalArgumentException, which passes to the
                // caller outside the try below.
                intent.toolbarColor?.let { putExtra(EXTRA_TOOLBAR_COLOR, android.graphics.Color.parseColor(it.hexCode)) }
            }
            is IntentRequest.UriIntent -> Intent(Intent.ACTION_VIEW, Uri.parse(intent.uri))
            is IntentRequest.DialNumber -> Intent(Intent.ACTION_DIAL, Uri.parse("tel:${intent.number}"))
            is IntentRequest.AddToCalendarEvent -> Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, intent.title)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, intent.start.millis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, intent.end.millis)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, intent.isAllDay)
                .putExtra(CalendarContract.Events.HAS_ALARM, intent.alarm)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, intent.location)
                .putExtra(CalendarContract.Events.DESCRIPTION, listOfNotNull(intent.notes, intent.url).joinToString("\n"))
            // Uri.fromParts builds "package:<this app's package>", the form the app details screen
            // reads to choose which app to show.
            AppSettingsIntent -> Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        try {
            // The flag is added after the when, so every branch gets it; an activity started from
            // a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or the platform
            // throws.
            context.startActivity(android.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // Only a dial request is reported as TEL; every other request, including calendar and
            // settings, is reported as HTTP.
            val type = if (intent is IntentRequest.DialNumber) JGOReportEventType.TEL else JGOReportEventType.HTTP
            throw JGOIntents.IntentNotSupported(e, "No app for $intent", type, "No app on this device can open this.")
        }
    }

    /**
     * The Custom Tabs extra keys, written out as literal strings.
     */
    companion object {
        private const val EXTRA_SESSION = "android.support.customtabs.extra.SESSION"
        private const val EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR"
    }
}
