package com.calreren.sdk.jslite

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.BoxParent
import com.calreren.sdk.box.JGOVariable
import com.calreren.sdk.box.Scene
import com.calreren.sdk.parsers.GlobalObject
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.parsers.ParserContext

/**
 * Members of the objects of the box tree (boxes, scenes, their named lookups, the global object)
 * through the path lookup. Of a scene variable only lastValue, defaultValue and ttl are its own;
 * other names are read on its value.
 */
class TreeObjectResolver(private val tree: JGOTreeObjectLookup) : JsLookup {
    override fun lookupProperty(target: Any?, token: String, context: ParserContext): Any? = when (target) {
        is JGOTreeObjectLookup.NamedLookupObject, is Box, is Scene, is BoxParent, is GlobalObject ->
            tree.resolveMember(target, token, context)
        is JGOVariable -> if (token.lowercase() in VARIABLE_MEMBERS) tree.resolveMember(target, token, context) else JsLookup.notFound(token, context)
        else -> JsLookup.notFound(token, context)
    }

    private companion object {
        val VARIABLE_MEMBERS = setOf("lastvalue", "defaultvalue", "ttl")
    }
}
