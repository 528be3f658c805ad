package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

/**
 * Chains multiple resolvers together. The first resolver that can resolve
 * the name will be used.
 */
class ChainedResolver(vararg resolvers: JsLookup) : JsLookup {
    /**
     * Built-in resolvers come before the passed ones, with ObjectMemberResolver last. toSet keeps
     * first-occurrence order and drops duplicates, so a repeated resolver keeps its earlier slot.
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

    override fun lookupProperty(target: Any?, token: String, context: ParserContext): Any? {
        for (resolver in resolvers) {
            try {
                // JGOJsLookupError means this resolver does not handle the token, so the next one
                // is tried. Any other exception propagates.
                return resolver.lookupProperty(target, token, context)
            } catch (_: JGOJsLookupError) {
            }
        }
        JsLookup.notFound(token, context)
    }

    override fun lookupGlobal(context: ParserContext, name: String): Any? {
        for (resolver in resolvers) {
            try {
                return resolver.lookupGlobal(context, name)
            } catch (_: JGOJsLookupError) {
            }
        }
        // If no resolver knows the bare name, it is resolved as a member of the context root.
        return lookupProperty(context.root, name, context)
    }
}
