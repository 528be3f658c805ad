/*
 * Supplies the script's built-in globals and the methods that numbers, money and distances expose.
 * Each hit hands back a new callable that carries this resolver, so the callable can reach its
 * formatter and locale settings. Any name it does not know throws JGOJsLookupError.NOT_FOUND
 * rather than returning null.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.infra.InfraSettings
import com.calreren.sdk.infra.LocalizationService
import com.calreren.sdk.infra.LocalizationServiceImpl
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.DistanceResult
import com.calreren.sdk.util.Money

/**
 * Root resolver providing JS built-ins (Number, Boolean, parseInt, parseFloat) and
 * distance/currency helpers. It also hands out locale-aware formatters for numbers,
 * money, and distances.
 */
class PropertyResolver(
    formatter: LocalizationServiceImpl,
    localeSource: InfraSettings,
) : JsLookup {
    /**
     * Stored under the wider interface types.
     */
    val formatter: LocalizationService = formatter
    val localeSource: InfraSettings = localeSource

    /**
     * Matching goes first by the target's runtime type and then by token. A known type with an
     * unknown token, and any other target including null, falls through to the throw.
     */
    override fun lookupProperty(target: Any?, token: String, context: ParserContext): Any {
        when (target) {
            is Number -> when (token) {
                "toLocaleString" -> return LocaleFormatter(this, target, 2)
                "toString" -> return NumberStringFunction(target, 0)
                "toFixed" -> return NumberStringFunction(target, 1)
                else -> {}
            }
            is Money -> when (token) {
                "toLocaleString" -> return LocaleFormatter(this, target, 0)
                else -> {}
            }
            is DistanceResult -> when (token) {
                "toLocaleString" -> return LocaleFormatter(this, target, 1)
                else -> {}
            }
        }
        throw JGOJsLookupError.NOT_FOUND
    }

    /**
     * Distance and Currency get a fresh DistanceFunction on every lookup. Currency matches both
     * capitalizations, while all other names are case-sensitive.
     */
    override fun lookupGlobal(context: ParserContext, s: String): Any {
        when (s) {
            "Number" -> return JsBuiltinFunction.NUMBER
            "Boolean" -> return JsBuiltinFunction.BOOLEAN
            "parseInt" -> return JsBuiltinFunction.PARSE_INT
            "parseFloat" -> return JsBuiltinFunction.PARSE_FLOAT
            "isNaN" -> return JsBuiltinFunction.IS_NAN
            "URL" -> return JGOJsURL
            "Distance" -> return DistanceFunction(this, 0)
            "Currency", "currency" -> return DistanceFunction(this, 1)
            else -> {}
        }
        throw JGOJsLookupError.NOT_FOUND
    }

    companion object {
        /**
         * Only a lower bound is enforced, so extra arguments pass, and DistanceFunction reads only
         * the first two.
         */
        internal fun checkArgCount(resolver: PropertyResolver, args: List<Any?>) {
            require(args.size >= 2) { "Expected 2 arguments, but got ${args.size}" }
        }
    }
}
