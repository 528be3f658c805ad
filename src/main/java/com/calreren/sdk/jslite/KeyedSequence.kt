package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

/**
 * A sequence whose members can be looked up by the key that [keySelector] gives them.
 */
class KeyedSequence(
    val source: Sequence<Any?>,
    val keySelector: (Any?) -> Any?,
) : Sequence<Any?> by source, JsMember {
    override fun getMember(context: ParserContext, token: String): Any? {
        // Each lookup scans source again. Keys are compared with the String token, so a non-string
        // key never matches.
        return if (token.isBlank()) null else source.find { keySelector(it) == token }
            ?: throw JGOJsLookupError.NOT_FOUND
    }
}
