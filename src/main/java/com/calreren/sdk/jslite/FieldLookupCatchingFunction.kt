package com.calreren.sdk.jslite

import com.calreren.sdk.infra.JGOLogger.ReportedError.Severity
import com.calreren.sdk.parsers.ParserContext

private class FieldLookupCatchingFunction(
    private val lookup: JGOSpecialFunctionLookup,
    private val arg: Any?,
    private val context: ParserContext
) : (Any?) -> Any? {
    /**
     * A non-String arg fails the cast, and only lookup errors are caught.
     */
    override fun invoke(value: Any?): Any? = try {
        JsLookup.lookup(
            lookup.parent,
            value,
            arg as String,
            context
        )
    } catch (e: JGOJsLookupError) {
        // A lookup failure is reported and the field reads as null.
        context.node()?.services()?.logger?.report(
            Severity.CONTENT,
            e
        )
        null
    }
}
