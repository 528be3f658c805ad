package com.calreren.sdk.actiondata

import actions.Action
import actions.ActionContext
import actions.ActionParams
import com.calreren.sdk.JGOIntents
import com.calreren.sdk.report.JGOReportEventType
import intents.IntentRequest.UriIntent
import model.Color
import util.CoroutineUtils
import java.util.HashMap

/**
 * This action type is used to open a different (external) app on the device.
 *
 * Params:
 * 0: the scheme/url of the external app/webpage to open.
 * 1: fallback URL, opened if no app can handle the URL.
 * 2: toolbar color used when opening the fallback URL.
 */
class JGOADExternalApp(private val action: ActionParams): Action {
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
        val toolbarColor = Color.fromCSSString(
            CoroutineUtils.asString(action.param(Parameters.TOOLBAR_COLOR))
        )

        // A null or empty URI reports an error and launches nothing. A whitespace-only URI passes
        // this check.
        if (uri.isNullOrEmpty()) {
            context.reports.error(type = JGOReportEventType.HTTP, message = "URL is blank")
            return
        }

        try {
            val params = HashMap<String, String>()
            params["url"] = uri
            // The launch event is reported before the attempt, so it is also recorded when the
            // fallback runs.
            context.reports.event(type = JGOReportEventType.HTTP, message = "launch uri", params = params)
            context.intents.performLaunch(UriIntent(uri))
        } catch (e: JGOIntents.IntentNotSupported) {
            JGOADExternalUrl.doHttpAction(
                sourceBox = action.box,
                url = fallbackUrl,
                toolbarColor = toolbarColor,
                v = context,
            )
        }
    }
    override fun toString() = JGOActionType.OPEN_APP.name
}
