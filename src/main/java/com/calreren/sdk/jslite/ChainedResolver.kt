/*
 * Merges a fixed list of lookups with the caller's own into one lookup that asks them in turn; the
 * trailing lambda passed to firstFound is what runs when no lookup yields a value.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

/**
 * Chains multiple resolvers together. The first resolver that can resolve
 * the name will be used.
 */
class ChainedResolver(vararg resolvers: JsLookup) : JsLookup {
    /**
     * toSet keeps list order and drops repeats, so a caller's lookup already in the fixed list is
     * asked only at its first position, and ObjectMemberResolver is always asked after all the
     * caller's lookups.
     */
    val resolvers: Set<JsLookup> = listOf(
        JsMemberLookup,
        JsRootLookup,
        ArrayPropertyResolver,
        StringMemberResolver,
        MapEntryLookup,
        *resolvers,
        ObjectMemberResolver
    ).toSet()

    override fun lookupProperty(target: Any?, token: String, context: ParserContext): Any? =
        JsLookup.firstFound(resolvers, { it.lookupProperty(target, token, context) }) { JsLookup.notFound(token, context) }

    /**
     * A global that no lookup finds is retried as a property of context.root, which runs the whole
     * chain again and ends in notFound.
     */
    override fun lookupGlobal(context: ParserContext, name: String): Any? =
        JsLookup.firstFound(resolvers, { it.lookupGlobal(context, name) }) { lookupProperty(context.root, name, context) }
}
