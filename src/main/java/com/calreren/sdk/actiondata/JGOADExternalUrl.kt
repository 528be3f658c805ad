package com.calreren.sdk.actiondata

import action.Action
import action.ActionContext
import action.ActionParams
import com.calreren.sdk.JGOIntents
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.report.JGOReportEventType
import intent.LaunchRequest
import kotlinx.coroutines.withContext
import property.PropertyCode
import ui.Color
import util.asString

public class JGOADExternalUrl(
    public val data: ActionParams,
) : Action {
    override suspend fun perform(context: ActionContext) {
        withContext(context.dispatchers.coroutineContext()) {
            doHttpAction(
                box = data.box,
                url = data.param(0).asString(),
                backgroundColor = Color.fromString(data.param(1).asString()),
                context = context,
            )
        }
    }

    /**
     * Shows the raw first parameter, not any corrected URL.
     */
    override fun toString(): String = "EXTERNAL_TRIGGER>mUrl:${data.param(0).asString()}"

    public companion object {
        public suspend fun doHttpAction(
            box: JGOBox,
            url: String?,
            backgroundColor: Color,
            context: ActionContext,
        ) {
            // A blank or null URL is reported as an HTTP error and nothing is launched.
            if (url.isNullOrBlank()) {
                return context.reports.error(JGOReportEventType.HTTP, "URL is invalid")
            }

            context.reports.event(JGOReportEventType.HTTP, "launch url", hashMapOf("url" to url))

            // Read before launching because the fallback check below matches on it.
            val activePropertyCode = context.properties.activePropertyCode
            var correctedUrl = url
            if (
                context.properties.hasProperty(PropertyCode("trop")) &&
                "sample-tw://" == url
            ) {
                // Variables that are missing or not strings become empty fields in the payload.
                val userId =
                    (context.vars.get("patronId") as? String)
                        .orEmpty()
                val casino =
                    (context.vars.get("Casino") as? String)
                        .orEmpty()
                val accNum =
                    (context.vars.get("AccNum") as? String)
                        .orEmpty()
                val lName =
                    (context.vars.get("LName") as? String)
                        .orEmpty()
                val dataForTropUrl =
                    "{\"userId\":\"$userId\",\"propId\":\"$casino\",\"tropAdvID\":\"$accNum\"," +
                        "\"lastName\":\"$lName\",\"source\":\"Sample\"}"

                correctedUrl =
                    url +
                        "appLaunch?data=" +
                        context.encoder.encode(dataForTropUrl)
            }
            // Each fallback retries with an https URL that matches neither branch, so at most one
            // retry happens, and its own failure is logged inside that call.
            try {
                context.intents.performLaunch(LaunchRequest.Url(correctedUrl, backgroundColor))
            } catch (ex: JGOIntents.IntentNotSupported) {
                if (
                    activePropertyCode.code == "ddaz" &&
                    correctedUrl.startsWith("ddc://")
                ) {
                    // fall back to the Play Store page when the ddc:// link can't be launched
                    return doHttpAction(
                        box = box,
                        url = "https://play.google.com/store/apps/details?id=com.ddi&hl=en",
                        context = context,
                        backgroundColor = backgroundColor,
                    )
                } else if (
                    context.properties.hasProperty(PropertyCode("trop")) &&
                    correctedUrl.startsWith("sample-tw://appLaunch?")
                ) {
                    // drops the scheme and "appLaunch" but keeps the '?' so the query carries over
                    return doHttpAction(
                        box = box,
                        url = "https://campaign.example/462793601" +
                            correctedUrl.substring(21),
                        context = context,
                        backgroundColor = backgroundColor,
                    )
                }
                // Reached only when no fallback applies; exceptions other than IntentNotSupported
                // propagate.
                context.logger.reportError(ex, JGOLogger.ReportedError.Severity.CONTENT)
            }
        }
    }
}
