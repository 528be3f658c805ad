/*
 * Backs a URL's searchParams: method lookups return a new SearchParamsMethod bound to this object,
 * unknown names give null, and toString form-encodes the parameters with no leading "?".
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext
import io.ktor.http.Parameters
import io.ktor.http.formUrlEncode

class SearchParamsObject(
    val parameters: Parameters,
) : JsMember {
    override fun getMember(context: ParserContext, token: String): Any? =
        when (token) {
            "has" -> SearchParamsMethod(this, 0)
            "get" -> SearchParamsMethod(this, 1)
            "getAll" -> SearchParamsMethod(this, 2)
            "entries" -> SearchParamsMethod(this, 3)
            "keys" -> SearchParamsMethod(this, 4)
            else -> null
        }

    override fun toString() = parameters.formUrlEncode()
}
