package com.calreren.sdk.jslite

import com.ibm.icu.impl.s_2
import com.calreren.sdk.parsers.ParserContext

internal object ObjectMemberResolver : JsLookup {
    override fun resolveType(context: ParserContext, name: String?) = s_2.f0(name, context)

    /**
     * Only toString is handled here, through NumberStringFunction with method 2; every other token
     * goes to s_2.e0.
     */
    override fun lookup(value: Any?, token: String, context: ParserContext): Any? = when (token) {
        "toString" -> NumberStringFunction(value = value, method = 2)
        else -> s_2.e0(token, context)
    }
}
