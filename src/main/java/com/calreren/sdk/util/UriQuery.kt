package com.calreren.sdk.util

import java.net.URLDecoder

/**
 * The parameters of a link's query ("sceneId=home&name=a%20b"), decoded ("+" is a space); a name
 * without "=" has the value "", and the last of a repeated name counts. Throws
 * IllegalArgumentException for a malformed "%" escape.
 */
fun parseQuery(query: String?): Map<String, String> =
    query.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

/** The parameters of [text], a query or a whole link (its part after "?"), as the main screen keeps them. */
fun parseUriParams(text: String): HashMap<String, String> = HashMap(parseQuery(text.substringAfter('?')))
