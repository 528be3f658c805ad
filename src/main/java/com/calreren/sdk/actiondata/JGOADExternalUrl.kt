package com.calreren.sdk.actiondata

import com.calreren.sdk.IntentRequest
import com.calreren.sdk.JGOIntents
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.util.JGOColor
import kotlinx.coroutines.withContext
import java.net.URLEncoder

public class JGOADExternalUrl(
    public val data: ActionData,
) : Action {
    override suspend fun perform(context: ActionContext) {
        withContext(context.executor.mainDispatcher) {
            // Parameter 0 is the URL and parameter 1 an optional colour string; a null colour
            // string gives a null backgroundColor without a parse attempt.
            doHttpAction(
                box = data.box,
                url = data.param(0).asString(),
                backgroundColor = data.param(1).asString()?.let(JGOColor::parse),
                context = context,
            )
        }
    }

    override fun toString(): String = "EXTERNAL_TRIGGER>mUrl:${data.param(0).asString()}"

    public companion object {
        public suspend fun doHttpAction(
            box: JGOBox,
            url: String?,
            backgroundColor: JGOColor?,
            context: ActionContext,
        ) {
            // Null, empty or whitespace-only URLs are logged as errors and nothing is launched.
            if (url.isNullOrBlank()) {
                return context.reports.logError(JGOReportEventType.HTTP, "URL is invalid")
            }

            context.reports.logInfoWithEntries(JGOReportEventType.HTTP, "launch url", hashMapOf("url" to url))

            // Read before the launch so the catch block can compare it against the fallback rule.
            val activePropertyCode = context.propertyManager.getActivePropertyCode()
            var correctedUrl = url
            if (
                context.propertyManager.hasProperty(PropertyCode("trop")) &&
                "sample-tw://" == url
            ) {
                // Missing variables, or ones whose value is not a String, become empty strings in
                // the payload.
                val userId =
                    (context.variableRepository.getVariable("patronId")?.value as? String)
                        .orEmpty()
                val casino =
                    (context.variableRepository.getVariable("Casino")?.value as? String)
                        .orEmpty()
                val accNum =
                    (context.variableRepository.getVariable("AccNum")?.value as? String)
                        .orEmpty()
                val lName =
                    (context.variableRepository.getVariable("LName")?.value as? String)
                        .orEmpty()
                val dataForTropUrl =
                    "{\"userId\":\"$userId\",\"propId\":\"$casino\",\"tropAdvID\":\"$accNum\"," +
                        "\"lastName\":\"$lName\",\"source\":\"Sample\"}"

                correctedUrl =
                    url +
                        "appLaunch?data=" +
                        URLEncoder.encode(dataForTropUrl, "UTF-8")
            }
            try {
                context.intents.performLaunch(IntentRequest.Url(correctedUrl, backgroundColor))
            } catch (ex: JGOIntents.IntentNotSupported) {
                if (
                    activePropertyCode.value == "ddaz" &&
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
                    context.propertyManager.hasProperty(PropertyCode("trop")) &&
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
                // Reached when neither fallback matches, including a failed fallback launch, whose
                // https URL matches neither prefix; exceptions other than IntentNotSupported are
                // not caught here and propagate to the caller.
                context.logger.reportContent(ex)
            }
        }
    }
}
