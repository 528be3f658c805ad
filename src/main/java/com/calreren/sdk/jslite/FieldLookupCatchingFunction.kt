/*
 * Reads the property named by arg from each value through the parent lookup; a JGOJsLookupError is
 * reported to the current node's logger and the result becomes null instead of propagating.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

internal class FieldLookupCatchingFunction(
    private val lookup: JGOSpecialFunctionLookup,
    private val arg: Any?,
    private val context: ParserContext
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = try {
        lookup.parent.lookupProperty(
            value,
            arg as String,
            context
        )
    } catch (e: JGOJsLookupError) {
        context.currentNode()?.nodeContext?.logger?.reportContent(e)
        null
    }
}
