/*
 * Derives a field by calling arg, cast to JsCallable, with the context and the value as its single
 * argument.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

internal class FieldLookupSelector(
    private val arg: Any?,
    private val context: ParserContext
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        (arg as JsCallable).call(context, listOf(value))
}
