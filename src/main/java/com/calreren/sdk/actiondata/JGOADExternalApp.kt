package com.calreren.sdk.actiondata

import com.calreren.sdk.IntentRequest.UriIntent
import com.calreren.sdk.JGOIntents
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.util.JGOColor
import java.util.HashMap

/**
 * This action type is used to open a different (external) app on the device.
 *
 * Params:
 * 0: the scheme/url of the external app/webpage to open.
 * 1: fallback URL, opened if no app can handle the URL.
 * 2: toolbar color used when opening the fallback URL.
 */
class JGOADExternalApp(private val action: ActionData): Action {
    /**
     * Keep this order the same as the parameter list above.
     */
    enum class Parameters {
        URI,
        FALLBACK_URL,
        TOOLBAR_COLOR,
    }

    override suspend fun perform(context: ActionContext) {
        val uri = CoroutineUtils.asString(action.param(Parameters.URI))
        val fallbackUrl = CoroutineUtils.asString(action.param(Parameters.FALLBACK_URL))
        val toolbarColor = (
            CoroutineUtils.asString(action.param(Parameters.TOOLBAR_COLOR))
        )?.let(JGOColor::parse)

        // A null or empty URI reports an error and launches nothing. A whitespace-only URI passes
        // this check.
        if (uri.isNullOrEmpty()) {
            context.reports.logError(JGOReportEventType.HTTP, "URL is blank")
            return
        }

        try {
            val params = HashMap<String, String>()
            params["url"] = uri
            // The launch event is reported before the attempt, so it is also recorded when the
            // fallback runs.
            context.reports.logInfoWithEntries(JGOReportEventType.HTTP, "launch uri", params)
            context.intents.performLaunch(UriIntent(uri))
        } catch (e: JGOIntents.IntentNotSupported) {
            JGOADExternalUrl.doHttpAction(
                box = action.box,
                url = fallbackUrl,
                backgroundColor = toolbarColor,
                context = context,
            )
        }
    }
    override fun toString() = JGOActionType.OPEN_APP.name
}
