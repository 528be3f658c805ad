package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.JGOJsFunctions
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.parsers.ParserContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The operators and resolvers that need services built after the script engine (the locale
 * manager needs scene globals, which need the engine). The container creates it empty, gives it
 * to the engine and [install]s them later. As a lookup it asks its resolvers in order.
 */
class FilterRegistry : JsLookup {
    private val lookups = CopyOnWriteArrayList<JsLookup>()
    lateinit var operators: JsValueOperators
        private set
    lateinit var treeLookup: JGOTreeObjectLookup
        private set
    lateinit var functions: JGOJsFunctions
        private set

    fun install(operators: JsValueOperators, treeLookup: JGOTreeObjectLookup, functions: JGOJsFunctions, vararg lookups: JsLookup) {
        this.operators = operators
        this.treeLookup = treeLookup
        this.functions = functions
        this.lookups.addAll(lookups)
    }

    override fun lookupProperty(target: Any?, token: String, context: ParserContext): Any? =
        JsLookup.firstFound(lookups, { it.lookupProperty(target, token, context) }) { JsLookup.notFound(token, context) }

    override fun lookupGlobal(context: ParserContext, name: String): Any? =
        JsLookup.firstFound(lookups, { it.lookupGlobal(context, name) }) { JsLookup.notFound(name, context) }
}
