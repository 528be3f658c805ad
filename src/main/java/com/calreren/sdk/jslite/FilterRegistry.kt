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

    override fun lookupProperty(target: Any?, token: String, context: ParserContext): Any? {
        for (lookup in lookups) {
            try {
                return lookup.lookupProperty(target, token, context)
            } catch (_: JGOJsLookupError) {
            }
        }
        JsLookup.notFound(token, context)
    }

    override fun lookupGlobal(context: ParserContext, name: String): Any? {
        for (lookup in lookups) {
            try {
                return lookup.lookupGlobal(context, name)
            } catch (_: JGOJsLookupError) {
            }
        }
        JsLookup.notFound(name, context)
    }
}
