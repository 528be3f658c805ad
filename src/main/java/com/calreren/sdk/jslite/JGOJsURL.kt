/*
 * Exposes a URL string to scripts as a JS URL object. It answers property reads from a ktor Url
 * that is parsed only on first use, so href and toString never parse. The companion lets scripts
 * call URL(href).
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext
import io.ktor.http.Url
import io.ktor.http.formUrlEncode
import io.ktor.http.hostWithPort

/**
 * The JS `"URL"` object.
 */
class JGOJsURL(
    val href: String,
) : JsMember {
    val parsed: Url by lazy { Url(href) }

    /**
     * Unknown properties give null; hash and search get their "#" or "?" prefix only when
     * non-empty.
     */
    override fun getMember(context: ParserContext, token: String): Any? =
        when (token) {
            "href" -> href
            "origin" -> "${parsed.protocol.name}://${parsed.hostWithPort}"
            "protocol" -> "${parsed.protocol.name}:"
            "hostname" -> parsed.host
            "host" -> parsed.hostWithPort
            "port" -> parsed.port
            "username" -> parsed.user.orEmpty()
            "hash" -> parsed.fragment.let { if (it.isNotEmpty()) "#$it" else "" }
            "search" -> parsed.parameters.formUrlEncode().let { if (!it.isBlank()) "?$it" else "" }
            "searchParams" -> SearchParamsObject(parsed.parameters)
            "password" -> parsed.password.orEmpty()
            else -> null
        }

    override fun toString() = href

    /** The JS URL() constructor: URL(href). */
    companion object : JsCallable {
        override fun call(context: ParserContext, args: List<Any?>): Any? {
            JsCallable.checkArgumentCount(1, args)
            // The first argument is turned into a string, so null becomes "null".
            return JGOJsURL(args[0].toString())
        }
    }
}
