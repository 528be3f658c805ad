package com.calreren.sdk.infra

import com.calreren.sdk.util.QueryParameterEncoder
import com.calreren.sdk.util.parseQuery

data class JGOUri(
    val scheme: String?,
    val host: String?,
    val query: Map<String, String>,
    val fragment: String?,
    val uri: String
) {
    /**
     * Takes the raw query string and builds the map with parseQuery. uri keeps the full text.
     */
    constructor(
        scheme: String?,
        host: String?,
        query: String?,
        fragment: String?,
        uri: String
    ) : this(scheme, host, parseQuery(query), fragment, uri)

    /** The query, under the main screen's name. */
    val parameters: LaunchParameters get() = LaunchParameters(query)
}

/** A launch link's query parameters; written out (toString) as the query again ("a=1&b=x+y"), which the main screen parses. */
class LaunchParameters(private val query: Map<String, String>) : Map<String, String> by query {
    override fun toString(): String = query.toList().joinToString("&", transform = QueryParameterEncoder(true))
}

/** The names the launch link handler and the main screen give a parsed launch link. */
typealias ParsedUri = JGOUri
typealias LaunchUri = JGOUri
typealias LaunchUriHandler = JGOLaunchUriHandler
