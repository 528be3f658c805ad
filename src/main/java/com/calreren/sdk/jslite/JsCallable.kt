package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

/** A value scripts can call: builtins, methods bound to their receiver, special functions. */
fun interface JsCallable {
    fun call(context: ParserContext, args: List<Any?>): Any?

    companion object {
        /** At least [count] arguments, else IllegalArgumentException ("Expected 1 argument, but got 0"). */
        @JvmStatic
        fun checkArgumentCount(count: Int, args: List<Any?>) = ArgumentChecker.checkArgumentCount(count, args)
    }
}

/** The special functions' name for a callable. */
typealias JGOJsCallable = JsCallable

/** A special function of [JGOSpecialFunctionLookup], by its number. */
typealias SpecialFunction = JGOSpecialFunctionCallable
