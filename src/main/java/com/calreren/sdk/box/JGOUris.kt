package com.calreren.sdk.box

import io.ktor.http.HeadersBuilder

// The names CalrerenUriParser gives the kinds of link a web view box's page follows: their base
// is BoxRequestConfigurator.

/** A link of a web view box's page, as CalrerenUriParser reads it. */
typealias JGOUri = BoxRequestConfigurator

/** getCalrerenData:<key>: the page asks for the data [GetData.key]. */
internal typealias JGODataUri = GetData

/** Any other URL. */
internal typealias JGOExternalUri = OtherUrlAction

/** A link with a report and no scene id. */
typealias JGOReportUri = Report

/** "back". */
val JGOBackUri: DefaultValue get() = DefaultValue.INSTANCE

/** A link with a sceneId: the parser's names for a SceneUri's (SceneUri.kt) values. */
internal fun JGOSceneUri(
    sceneId: ProfileData,
    contentRef: ContentId?,
    report: String?,
    sms: String?,
    data: String?,
    backHint: Int?,
    customData: Map<String, String>?,
    anchor: String?,
    referrer: String,
) = SceneUri(sceneId, contentRef, report, sms, data, backHint, customData, anchor, referrer)

/** The query parameters a scene link reads itself; the others become its custom data. */
internal val reservedQueryParams = setOf("sceneId", "sceneid", "contentId", "contentid", "report", "smsKeyword", "data", "back")

/** Adds [Destination.headers] (those with a value) to a request's headers. */
internal class JGOWebviewBoxDestination(private val destination: Destination) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        destination.headers.forEach { (name, value) -> if (value != null) headers.append(name, value) }
    }
}
