package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

/** An object that answers its own members (the URL and its searchParams, a form, Math). */
interface JsMember {
    fun getMember(context: ParserContext, token: String): Any?
}

/** The first resolver of the chain: asks a [JsMember] for its members. */
object JsMemberLookup : JsLookup {
    override fun lookupProperty(target: Any?, token: String, context: ParserContext): Any? =
        if (target is JsMember) target.getMember(context, token) else JsLookup.notFound(token, context)
}
