package com.calreren.sdk

import com.calreren.sdk.util.JGOColor
import com.calreren.sdk.util.Timestamp

/** What an action asks another app on the device to do. */
sealed interface IntentRequest {
    /** Open [url] in the browser, its toolbar in [toolbarColor] where the browser has one. */
    data class Url(val url: String, val toolbarColor: JGOColor?) : IntentRequest

    /** Open [uri] in the app that handles it. */
    data class UriIntent(val uri: String) : IntentRequest

    /** Open the dialer on [number]. */
    data class DialNumber(val number: String) : IntentRequest

    /** Open the calendar on a new event. */
    data class AddToCalendarEvent(
        val title: String,
        val start: Timestamp,
        val end: Timestamp,
        val isAllDay: Boolean,
        val alarm: Boolean,
        val location: String?,
        val notes: String?,
        val url: String?,
    ) : IntentRequest
}

/** Open the app's page in the system settings. */
object AppSettingsIntent : IntentRequest

/** Starts the activity a request names; throws JGOIntents.IntentNotSupported when none can. */
interface IntentLauncher {
    suspend fun launch(intent: IntentRequest)
}
