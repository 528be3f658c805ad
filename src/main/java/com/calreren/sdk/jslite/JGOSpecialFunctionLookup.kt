/*
 * Resolves script names to special functions and builtins for the jslite evaluator, and supplies
 * the helpers those functions call back into: key sorting, field selectors, filtering, coercion,
 * date bounds and period shifts. lookupGlobal first handles the names that only exist as globals,
 * then falls through to lookupFunction, which lookupProperty also uses when the owner is null or
 * is the context's current attribute store. Each SpecialFunction is built with this lookup and a
 * numeric index, so the fields held here (clock, converters, operators) are the shared state those
 * functions reach through it. Any unknown name ends in JGOJsLookupError.NOT_FOUND.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.AttributeStore
import com.calreren.sdk.infra.AndroidPlatformInfo
import com.calreren.sdk.infra.InfraSettings
import com.calreren.sdk.infra.PlatformWrapper
import com.calreren.sdk.infra.TimeZoneParsing
import com.calreren.sdk.infra.VariableScheduler
import com.calreren.sdk.monitor.MonitorHub
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.Money
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.ValueConversions

import java.util.Locale

import kotlinx.datetime.DateTimePeriod
import kotlinx.datetime.IllegalTimeZoneException
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus

@Suppress("TooManyFunctions")
class JGOSpecialFunctionLookup(
    val parent: ChainedResolver,
    val monitor: MonitorHub,
    val clock: VariableScheduler,
    platform: AndroidPlatformInfo,
    val json: JsonParser,
    val jsOperators: JsValueOperators,
    val localization: PlatformWrapper,
    val valueConverter: JGOTypeConverter,
    val localeManager: InfraSettings,
) : JsLookup {
    /**
     * The AndroidPlatformInfo constructor argument is kept under the JsLiteBridge type.
     */
    val platform: JsLiteBridge = platform
    val dateParser = TimeZoneParsing()

    /**
     * The check uses identity (!==), so an attribute store that is merely equal to the current one
     * is still rejected, while a null owner resolves like a bare function name.
     */
    override fun lookupProperty(owner: Any?, token: String, context: ParserContext): Any? = when (owner) {
        is AttributeStore -> {
            // Only the current attribute store exposes the special functions.
            if (owner !== context.current()) throw JGOJsLookupError.NOT_FOUND
            lookupFunction(token)
        }
        null -> lookupFunction(token)
        else -> throw JGOJsLookupError.NOT_FOUND
    }

    /**
     * Names matched here win over lookupFunction. For example, "sum" yields SpecialFunction index
     * 3, while "count" is not listed, falls through and yields index 23. "fmtTxt" builds a new
     * LocaleFormatter bound to this call's context.
     */
    @Suppress("CyclomaticComplexMethod")
    @Throws(JGOJsLookupError::class)
    override fun lookupGlobal(context: ParserContext, name: String): Any? = when (name) {
        "fmtTxt" -> LocaleFormatter(this, context, 3)
        "formatPhone" -> SpecialFunction(this, 4)
        "haversine" -> JsBuiltinFunction.DISTANCE
        "Number" -> SpecialFunction(this, 2)
        "sum" -> SpecialFunction(this, 3)
        "range" -> SpecialFunction(this, 1)
        "typeOf" -> JsBuiltinFunction.TYPE_OF
        "formatMessage" -> SpecialFunction(this, 5)
        "associateBy" -> SpecialFunction(this, 6)
        "mapOf" -> JsBuiltinFunction.MAP
        "Array" -> JsBuiltinFunction.ARRAY
        "arrayOf" -> JsBuiltinFunction.ARRAY
        else -> lookupFunction(name)
    }

    /**
     * Only these names are reachable as properties of the current attribute store, so global-only
     * names such as "sum" are not. Every call builds a fresh SpecialFunction.
     */
    @Suppress("CyclomaticComplexMethod")
    @Throws(JGOJsLookupError::class)
    fun lookupFunction(name: String): JsCallable = when (name) {
        "lastUpdated" -> SpecialFunction(this, 21)
        "filter" -> SpecialFunction(this, 13)
        "filterRead" -> SpecialFunction(this, 12)
        "formatNumber" -> SpecialFunction(this, 28)
        "addPeriod" -> SpecialFunction(this, 19)
        "periodBetween" -> SpecialFunction(this, 20)
        "isBefore" -> SpecialFunction(this, 8)
        "isAfter" -> SpecialFunction(this, 7)
        "fetch" -> SpecialFunction(this, 24)
        "formatDate" -> SpecialFunction(this, 25)
        "parseDate" -> SpecialFunction(this, 26)
        "prettyDate" -> SpecialFunction(this, 27)
        "contains" -> SpecialFunction(this, 22)
        "isMemberOf" -> SpecialFunction(this, 9)
        "versionIsAtLeast" -> SpecialFunction(this, 29)
        "stringReplace" -> SpecialFunction(this, 10)
        "inflate" -> SpecialFunction(this, 15)
        "orderBy" -> SpecialFunction(this, 0)
        "coerce" -> SpecialFunction(this, 16)
        "distinct" -> SpecialFunction(this, 17)
        "chunk" -> SpecialFunction(this, 18)
        "concat" -> SpecialFunction(this, 11)
        "split" -> SpecialFunction(this, 14)
        "count" -> SpecialFunction(this, 23)
        "getForm" -> JsBuiltinFunction.GET_PROPERTY
        "encodeUriComponent" -> JsBuiltinFunction.ENCODE_URI
        else -> throw JGOJsLookupError.NOT_FOUND
    }

    /**
     * A null sequence yields an empty list rather than null.
     */
    fun mapToList(sequence: Sequence<Any?>?, selector: (Any?) -> Any?): List<Any?> =
        sequence?.map(selector)?.toList() ?: emptyList()

    /**
     * The items ordered by the key [selector] gives each, with the script's "<" and ">"; items
     * with equal keys keep their order.
     */
    fun selectSequence(sequence: Sequence<Any?>?, selector: (Any?) -> Any?): List<Any?> =
        sequence?.sortedWith(ComparatorFunction(1, selector, this))?.toList() ?: emptyList()

    /**
     * Turns a field name or a callable into a function reading that field from an item;
     * without a field the item itself is used.
     */
    fun createFieldSelector(field: Any?, context: ParserContext): (Any?) -> Any? = when (field) {
        is String -> FieldLookupCatchingFunction(this, field, context)
        is JsCallable -> FieldLookupSelector(field, context)
        // Any other field type, such as a number, throws IllegalArgumentException on the next
        // branch.
        null -> FieldLookupIdentity
        else -> throw IllegalArgumentException("You must past function or name of field")
    }

    /**
     * A conversion that yields null falls back to 0, false or "". CURRENCY has no fallback, so its
     * result is whatever ValueConversions.toMoney returns.
     */
    fun coerceTo(value: Any?, target: CoerceTarget): Any? = when (target) {
        CoerceTarget.NUMBER -> ValueConversions.toNumberOrNull(value) ?: 0
        CoerceTarget.BOOLEAN -> ValueConversions.toBooleanOrNull(value) ?: false
        CoerceTarget.STRING -> valueConverter.toStringOrNull(value) ?: ""
        CoerceTarget.CURRENCY -> ValueConversions.toMoney(value)
    }

    /**
     * With [before] set, tells whether [date] lies before [reference], otherwise whether it lies after it.
     * A missing reference means the current time; a missing date always passes.
     */
    fun checkDateBound(before: Boolean, date: Timestamp?, reference: Timestamp?, context: ParserContext): Boolean {
        if (date == null) {
            return true
        }
        // The clock is read only when no reference is given.
        val comparedTo = reference ?: clock.now(context)
        // The comparison is strict, so a date equal to the reference fails both the before and the
        // after check.
        return if (before) date < comparedTo else date > comparedTo
    }

    /**
     * Builds one predicate from the operator and the compared value, then applies it to the field
     * each item's selector yields. A null operator returns an empty list, while an unrecognised
     * operator returns every item unfiltered.
     */
    @Suppress("CyclomaticComplexMethod")
    fun filterBy(
        sequence: Sequence<Any?>,
        field: (Any?) -> Any?,
        operator: String?,
        value: Any?,
        jsOperators: JsValueOperators,
    ): List<Any?> {
        // Comparison operators coerce each item to the type of the compared value.
        val coerceFn: (Any?) -> Any? =
            if (operator?.contains("=") == true || operator?.contains("<") == true || operator?.contains(">") == true) {
                // The coerce target follows the compared value's runtime type. For example, ">="
                // with value 5 picks CoerceTarget.NUMBER. A null or list value picks no target and
                // leaves items as they are.
                when (value) {
                    is Boolean -> CoerceTarget.BOOLEAN
                    is String -> CoerceTarget.STRING
                    is Number -> CoerceTarget.NUMBER
                    is Money -> CoerceTarget.CURRENCY
                    else -> null
                }?.let { target -> FilterCoerceFn(this, target) } ?: FilterIdentity
            } else {
                // Word operators such as "contains" or "in" contain none of "=", "<" or ">", so
                // they see raw items.
                FilterIdentity
            }
        // Locale.ROOT keeps lowercasing independent of the device locale, so "IN" becomes "in"
        // even where a locale-specific mapping would change the letter i.
        val op = operator?.lowercase(Locale.ROOT) ?: return emptyList()
        // The symbolic operators pass on the original string; lowercasing does not change them.
        val predicate: (Any?) -> Boolean = when (op) {
            "==", "!=" -> FilterEqualsPredicate(jsOperators, coerceFn, value, operator)
            "<", ">", "<=", ">=" -> FilterRelationalPredicate(jsOperators, coerceFn, value, operator)
            else -> {
                // A leading "!" negates the named operator.
                val negated = op.startsWith("!")
                // Stripping one "!" turns "!istartswith" into "istartswith". "!=" never reaches
                // here because it matched above. In this block, a null value makes "contains"
                // reject every item. A value that cannot be turned into a sequence makes "in"
                // return an empty list, even when negated. An unknown name returns all items, with
                // or without "!".
                val negatablePredicate: (Any?) -> Boolean = when (op.drop(if (negated) 1 else 0)) {
                    "startswith" -> jsOperators.toJsString(value, false).let { prefix ->
                        { item: Any? -> jsOperators.toJsString(item, false).startsWith(prefix) }
                    }
                    "istartswith" -> jsOperators.toJsString(value, false).let { prefix ->
                        { item: Any? -> jsOperators.toJsString(item, false).startsWith(prefix, ignoreCase = true) }
                    }
                    "contains" -> jsOperators.toJsString(value, false).let { part ->
                        { item: Any? -> value != null && jsOperators.toJsString(item, false).contains(part) }
                    }
                    "icontains" -> FilterStringContainsIgnoreCase(jsOperators, jsOperators.toJsString(value, false))
                    "in" -> FilterSetMembership(ValueConversions.toSequenceOrNull(value)?.toSet() ?: return emptyList())
                    else -> return sequence.toList()
                }
                // Negation wraps the chosen predicate, so "!in" keeps the items outside the set.
                if (negated) {
                    FilterNegatedPredicate(negatablePredicate)
                } else {
                    negatablePredicate
                }
            }
        }
        // The filtered result is collected eagerly.
        return sequence.filter(FilterFieldPredicate(predicate, field)).toList()
    }

    /**
     * An index past the end of args gives null to toDate. A null result then throws
     * IllegalArgumentException with the value in the message.
     */
    fun parseDateArg(args: List<Any?>, n: Int, context: ParserContext, fn: String?): Timestamp {
        val value = args.getOrNull(n)
        return requireNotNull(valueConverter.toDate(value, context, clock, fn)) { "Could not parse $value as date/time" }
    }

    companion object {
        /**
         * Adds an ISO period to [instant] in the given time zone, or in the system zone when none or an
         * unknown one is given. An unparseable period leaves the instant unchanged.
         */
        fun shiftDate(instant: Timestamp, period: String, timeZone: String?): Timestamp {
            val datePeriod = try {
                DateTimePeriod.parse(period)
            } catch (e: IllegalArgumentException) {
                return instant
            }
            val zone = timeZone?.let {
                try {
                    TimeZone.of(it)
                } catch (e: IllegalTimeZoneException) {
                    null
                }
            } ?: TimeZone.currentSystemDefault()
            // Adding the period in a zone keeps local wall-clock time. For example, "P1D" across a
            // daylight-saving change can add 23 or 25 hours, while "PT24H" always adds exactly 24
            // hours. Going through epoch milliseconds drops any sub-millisecond part.
            val result = Instant.fromEpochMilliseconds(instant.millis).plus(datePeriod, zone)
            return Timestamp(result.toEpochMilliseconds())
        }

        /**
         * A value that ValueConversions cannot turn into a sequence is wrapped as a one-element
         * sequence, so a scalar 5 becomes a sequence of just 5.
         */
        fun toSequence(value: Any?): Sequence<Any?> = ValueConversions.toSequenceOrNull(value) ?: sequenceOf(value)
    }
}
