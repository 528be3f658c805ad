package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

/**
 * One resolver of the lookup chain ([ChainedResolver]). A resolver that does not handle a name
 * throws [JGOJsLookupError.NOT_FOUND]; the chain then asks the next one.
 */
interface JsLookup {
    /** `target.token` or `target[token]`; by default not handled here. */
    fun lookupProperty(target: Any?, token: String, context: ParserContext): Any? =
        notFound(token, context)

    /** A bare name at the root of an expression; by default not handled here. */
    fun lookupGlobal(context: ParserContext, name: String): Any? = notFound(name, context)

    companion object {
        /** "Not handled here": lets the chain ask the next resolver. */
        @JvmStatic
        fun notFound(name: Any?, context: ParserContext?): Nothing = throw JGOJsLookupError.NOT_FOUND

        /**
         * The answer of the first of [lookups] that handles the name, asked in order: one that
         * throws [JGOJsLookupError] does not, and the next is asked; any other exception
         * propagates. [otherwise] answers when none does.
         */
        inline fun firstFound(lookups: Iterable<JsLookup>, ask: (JsLookup) -> Any?, otherwise: () -> Any?): Any? {
            for (lookup in lookups) {
                try {
                    return ask(lookup)
                } catch (_: JGOJsLookupError) {
                }
            }
            return otherwise()
        }
    }
}
