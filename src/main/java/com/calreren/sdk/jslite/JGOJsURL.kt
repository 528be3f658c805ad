package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext
import io.ktor.http.Url
import io.ktor.http.formUrlEncode

/**
 * The JS `"URL"` object.
 */
class JGOJsURL(
    val href: String,
) : JsMember {
    /**
     * Parsing waits until a member other than href is read, so a malformed href fails only then.
     */
    val parsed: Url by lazy { Url(href) }

    override fun getMember(context: ParserContext, token: String): Any? =
        when (token) {
            "href" -> href
            "origin" -> "${parsed.protocol.name}://${io.ktor.http.r_2.f(parsed)}"
            "protocol" -> parsed.protocol.name
            "hostname" -> parsed.host
            "host" -> io.ktor.http.r_2.f(parsed)
            "port" -> parsed.port
            "username" -> parsed.user.orEmpty()
            "hash" -> "#${parsed.fragment}"
            "search" -> parsed.parameters.formUrlEncode().let { if (!it.isBlank()) "?$it" else "" }
            "searchParams" -> SearchParamsObject(parsed.parameters)
            "password" -> parsed.password.orEmpty()
            else -> null
        }

    override fun toString() = href

    companion object
}
