/*
 * Turns a link string into one of several URI kinds. Empty and unrecognised strings become
 * external URIs, and the "back" spellings become the single back URI. Strings starting with
 * "calreren:" or with the given scheme are parsed further: text after "getCalrerenData:" becomes a
 * data URI, and otherwise the query string decides. A sceneId gives a scene URI that carries the
 * other query values, and a non-blank report without a sceneId gives a report URI. Any other
 * scheme link throws URLDecodeException instead of falling back to an external URI.
 */
package com.calreren.sdk.box

import com.calreren.sdk.util.parseQuery
import io.ktor.http.URLDecodeException

internal object CalrerenUriParser {
    fun parseUri(url: String, scheme: String): JGOUri {
        // An empty string is never matched against back or scheme forms; it becomes an external
        // URI with empty text.
        if (url.isEmpty()) return JGOExternalUri("")
        if (
            url.equals("back", ignoreCase = true) ||
            url.equals("http://back", ignoreCase = true) ||
            url.equals("http://back/", ignoreCase = true) ||
            url.equals("https://back", ignoreCase = true) ||
            url.equals("https://back/", ignoreCase = true)
        ) {
            return JGOBackUri
        }

        val forScheme = "$scheme"
        // Both the calreren: scheme and the given scheme are accepted, with or without '//'.
        if (url.startsWith("calreren:", ignoreCase = true) || url.startsWith("$forScheme:", ignoreCase = true)) {
            val stringToParse = url
                .removePrefix("$forScheme:").removePrefix("calreren:")
                .removePrefix("//") // uri may or may not have '//'

            if (stringToParse.startsWith("getCalrerenData:")) {
                // Everything after "getCalrerenData:" becomes the
                // parameter.
                val param = stringToParse.substring("getCalrerenData:".length)
                return JGODataUri(param)
            }

            // A leading "?" is dropped and the fragment is cut off before parsing. For example,
            // "?sceneId=a&x=1#top" parses as "sceneId=a&x=1".
            val queryParams = parseQuery(stringToParse.removePrefix("?").substringBefore("#"))
            val report = queryParams["report"].takeIf { !it.isNullOrBlank() }
            // Both the camel-case and the lower-case key are accepted, and the camel-case one wins
            // when both are present.
            val sceneId = JGOSceneId.fromString(queryParams["sceneId"] ?: queryParams["sceneid"])
            val contentId = JGOContentId.fromString(queryParams["contentId"] ?: queryParams["contentid"])
            if (sceneId != null) {
                val smsKeyword = queryParams["smsKeyword"]
                val data = queryParams["data"]
                val backHint = queryParams["back"]?.toIntOrNull()
                // Only the query keys outside reservedQueryParams become custom data, and it is
                // null rather than an empty map when none remain.
                val vars = queryParams.filterKeys { it !in reservedQueryParams }.takeIf { it.isNotEmpty() }
                // The anchor is the text after the first '#', or "" when there is none; a blank
                // anchor is passed on as null.
                val anchor = stringToParse.substringAfter("#", "")
                return JGOSceneUri(
                    sceneId = sceneId,
                    contentRef = contentId,
                    report = report,
                    sms = smsKeyword,
                    data = data,
                    backHint = backHint,
                    customData = vars,
                    anchor = anchor.takeIf { !it.isBlank() },
                    referrer = url,
                )
            } else if (!report.isNullOrBlank()) {
                return JGOReportUri(report)
            }

            // This is reached when a scheme link is not a data link and has neither a parsable
            // sceneId nor a non-blank report.
            throw URLDecodeException("Unrecognized calreren: URI '$url'")
        }
        return JGOExternalUri(url)
    }
}
