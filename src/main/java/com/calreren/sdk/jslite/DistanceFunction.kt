/*
 * Builds the values behind the script globals Distance and Currency. With one argument it converts
 * that value as a whole. With two or more it combines a number with a unit name or a three-letter
 * currency code. Unreadable input yields null rather than an error; only too few arguments throw.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.CurrencyCode
import com.calreren.sdk.util.DistanceResult
import com.calreren.sdk.util.JGODistanceUnit
import com.calreren.sdk.util.Money

/**
 * kind: 0 = Distance(value, unit), otherwise Currency(value, code).
 */
internal class DistanceFunction(
    private val resolver: PropertyResolver,
    private val kind: Int
) : JsCallable {
    override fun call(context: ParserContext, args: List<Any?>): Any? {
        return when (kind) {
            // A single argument goes to toDistance unchanged, while zero arguments fall through to
            // checkArgCount, which throws.
            0 -> if (args.size == 1) {
                ValueConversions.toDistance(args[0])
            } else {
                PropertyResolver.checkArgCount(resolver, args)
                // A unit name that does not parse ends the call with null. A Number is taken as
                // already in that unit. Any other value is converted from its own unit, or failing
                // that read as a plain number in the given unit.
                JGODistanceUnit.parse(ValueConversions.toDisplayString(args.getOrNull(1)))?.let { unit ->
                    when (val distanceArg = args.getOrNull(0)) {
                        is Number -> DistanceResult(distanceArg, unit)
                        else -> ValueConversions.toDistance(distanceArg)?.convertTo(unit)
                            ?: ValueConversions.toDoubleOrNull(distanceArg)?.let {
                                DistanceResult(it.toDouble(), unit)
                            }
                    }
                }
            }
            else -> if (args.size == 1) {
                ValueConversions.toMoney(args[0])
            } else {
                PropertyResolver.checkArgCount(resolver, args)
                // A Number is used as is; anything else must read as a double, or number stays
                // null.
                val number = args.getOrNull(0) as? Number ?: ValueConversions.toDoubleOrNull(args.getOrNull(0))
                val currencyCode = ValueConversions.toDisplayString(args.getOrNull(1))
                // Only a code of exactly three characters passes: ("12.5", "EUR") gives
                // Money(12.5, EUR), while (5, "US") gives null.
                if (number != null && !currencyCode.isNullOrBlank() && currencyCode.length == 3) {
                    Money(number, CurrencyCode.fromCode(currencyCode))
                } else {
                    null
                }
            }
        }
    }
}
