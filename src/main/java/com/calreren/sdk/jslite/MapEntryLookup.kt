/*
 * Resolves script property reads on maps and map entries. A map is read using the token as its
 * key, an entry exposes only "key" and "value", and any other owner or global name goes to
 * JsLookup.notFound.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.AbstractJGOMap
import java.util.NoSuchElementException

internal object MapEntryLookup : JsLookup {
    @Suppress("UNCHECKED_CAST")
    override fun lookupProperty(owner: Any?, token: String, context: ParserContext): Any? = when (owner) {
        is Map<*, *> -> try {
            // When getValue throws for a missing key, the catch compares each key's toString with
            // the token. For example, Int key 1 answers token "1"; with no match the result is
            // null.
            when (owner) {
                is AbstractJGOMap -> owner[token]
                else -> (owner as Map<String, Any?>).getValue(token)
            }
        } catch (t: NoSuchElementException) {
            // Fall back to matching keys by their string form.
            owner.entries.firstOrNull { it.key.toString() == token }?.value
        }
        is Map.Entry<*, *> -> when (token) {
            "key" -> owner.key
            "value" -> owner.value
            else -> JsLookup.notFound(token, context)
        }
        else -> JsLookup.notFound(token, context)
    }

    override fun lookupGlobal(context: ParserContext, name: String): Any? = JsLookup.notFound(name, context)
}
