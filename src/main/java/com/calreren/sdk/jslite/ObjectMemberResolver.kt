package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

internal object ObjectMemberResolver : JsLookup {
    override fun lookupGlobal(context: ParserContext, name: String): Any? = JsLookup.notFound(name, context)

    /**
     * Only toString is handled here, through NumberStringFunction with method 2; every other token
     * goes to notFound.
     */
    override fun lookupProperty(value: Any?, token: String, context: ParserContext): Any? = when (token) {
        "toString" -> NumberStringFunction(value = value, kind = 2)
        else -> JsLookup.notFound(token, context)
    }
}
