/*
 * Implements has, get, getAll, entries and keys over ktor Parameters, numbered 0 to 4 by
 * SearchParamsObject; any kind above 3 returns the names.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

class SearchParamsMethod(
    val searchParams: SearchParamsObject,
    val kind: Int,
) : JsCallable {
    override fun call(
        parserContext: ParserContext,
        args: List<Any?>,
    ): Any? = when (kind) {
        0 -> {
            // Only the first three kinds need a name argument; it is turned into a string, so null
            // looks up "null".
            ArgumentChecker.checkArgumentCount(1, args)
            searchParams.parameters.contains(args.getOrNull(0).toString())
        }
        1 -> {
            ArgumentChecker.checkArgumentCount(1, args)
            searchParams.parameters[args.getOrNull(0).toString()]
        }
        2 -> {
            ArgumentChecker.checkArgumentCount(1, args)
            searchParams.parameters.getAll(args.getOrNull(0).toString())
        }
        3 -> searchParams.parameters.entries()
        else -> searchParams.parameters.names()
    }
}
