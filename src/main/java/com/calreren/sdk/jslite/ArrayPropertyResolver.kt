/*
 * Resolves property names on array-like values. Lists are used as they are; other values are
 * turned into a sequence and copied into a list. The name then maps to an element, the length, or
 * a method object bound to that list. Unknown names end in JGOJsLookupError.NOT_FOUND.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.parsers.ParserContext

object ArrayPropertyResolver : JsLookup {
    /**
     * A non-list value goes through toSequenceOrNull, falling back to notFound when that gives null, and the
     * result becomes a list.
     */
    override fun lookupProperty(o: Any?, token: String, context: ParserContext): Any? {
        return when (o) {
            is List<*> -> resolveArrayMember(o, token, context)
            else -> resolveArrayMember((ValueConversions.toSequenceOrNull(o) ?: JsLookup.notFound(token, context)).toList(), token, context)
        }
    }

    @Suppress("TooGenericExceptionThrown")
    fun resolveArrayMember(list: List<Any?>, name: String, context: ParserContext): Any? {
        // Numeric names are tried before method names; an index out of range, including "-1",
        // yields null rather than an error.
        name.toIntOrNull()?.let { index -> return list.getOrNull(index) }

        // Each lookup builds a new method object; these kind numbers must match the numbering
        // ArrayMethod and ArrayMethodCallable switch on.
        return when(name) {
            "at" -> ArrayMethod(list, 0)
            "reverse" -> ArrayMethod(list, 1)
            "indexOf" -> ArrayMethod(list, 2)
            "lastIndexOf" -> ArrayMethod(list, 3)
            "includes" -> ArrayMethod(list, 4)
            "concat" -> ArrayMethod(list, 5)
            "join" -> ArrayMethod(list, 6)
            "slice" -> ArrayMethod(list, 7)
            "every" -> ArrayMethodCallable(list, context, 0)
            "some" -> ArrayMethodCallable(list, context, 1)
            "find" -> ArrayMethodCallable(list, context, 2)
            "findLast" -> ArrayMethodCallable(list, context, 3)
            "findIndex" -> ArrayMethodCallable(list, context, 4)
            "findLastIndex" -> ArrayMethodCallable(list, context, 5)
            "sort" -> ArrayMethodCallable(list, context, 6)
            "map" -> ArrayMethodCallable(list, context, 7)
            "reduce" -> ArrayMethodCallable(list, context, 8)
            "filter" -> ArrayMethodCallable(list, context, 9)
            "length" -> list.size
            else -> throw JGOJsLookupError.NOT_FOUND
        }
    }

    override fun lookupGlobal(context: ParserContext, token: String): Any? =
        JsLookup.notFound(token, context)
}
