/*
 * Implements the built-in functions of an expression language, with callFunction dispatching on
 * the JGOJsFunction value and coercing the raw argument array through typeConverter before handing
 * work to the tree lookup, JSON parser, localization service, operator evaluator or filter
 * classes. The extension helpers toSequence and asSequenceOrNull let the collection functions take
 * arrays, iterables, sequences, primitive arrays or a lone value through one path. The class keeps
 * no mutable state, so each call depends only on its arguments, the context and the injected
 * collaborators. Missing optional arguments read as null through getOrNull, while functions that
 * call checkArgCount throw IllegalArgumentException when too few arguments are given.
 */
package com.calreren.sdk.parsers

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.infra.LocalizationService
import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.infra.currentTime
import com.calreren.sdk.jslite.FilterAtLeastOrContains
import com.calreren.sdk.jslite.FilterReadStatus
import com.calreren.sdk.jslite.FilterSetMembership
import com.calreren.sdk.jslite.FilterStringContainsIgnoreCase
import com.calreren.sdk.jslite.JsLiteBridge
import com.calreren.sdk.jslite.TreeSearch
import com.calreren.sdk.monitor.MonitorHub
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.util.Timestamp
import io.ktor.http.encodeURLParameter

/**
 * Two TimeSource values are injected: timeSource supplies the current time for compareDates, while
 * clock.now() is passed to every localization call.
 */
class JGOJsFunctions(
    val treeObjectLookup: JGOTreeObjectLookup,
    val variableRepository: VariableRepository,
    val platform: JsLiteBridge,
    val json: JGOJsonSerialization,
    val jsOperators: JGOJsOperators,
    val localization: LocalizationService,
    val typeConverter: JGOTypeConverter,
    val timeSource: TimeSource,
    val clock: TimeSource,
) {

    /**
     * A null receiver matches no branch of asSequenceOrNull, so it becomes a one-element sequence
     * holding null; Strings and Maps are likewise wrapped whole rather than split into characters
     * or entries.
     */
    fun Any?.toSequence(): Sequence<*> =
        asSequenceOrNull() ?: sequenceOf(this) // anything that is not a collection is treated as a single item

    /**
     * Returns null for anything that is not an array, iterable or sequence, including Map, String
     * and null, which is how toSequence tells single values apart. A Sequence is passed back
     * as-is, not copied.
     */
    fun Any?.asSequenceOrNull(): Sequence<*>? {
        return when (this) {
            is Array<*> -> asSequence()
            is Iterable<*> -> asSequence()
            is Collection<*> -> asSequence()
            is Sequence<*> -> this
            is IntArray -> asSequence()
            is LongArray -> asSequence()
            is ShortArray -> asSequence()
            is CharArray -> asSequence()
            is ByteArray -> asSequence()
            is FloatArray -> asSequence()
            is DoubleArray -> asSequence()
            is BooleanArray -> asSequence()
            else -> null
        }
    }

    /**
     * Never returns null: the functions fall back to "", 0, false or an empty list. Several
     * branches use non-local returns from inline lambdas such as forEachIndexed and
     * Sequence.forEach, which leave callFunction directly with that value.
     */
    fun callFunction(func: JGOJsFunction, context: JGOExpressionContext, args: Array<Any?>): Any {
        return when (func) {
            JGOJsFunction.EVAL -> {
                val fallback = args.getOrNull(0)
                val targetName = typeConverter.toStringOrNull(args.getOrNull(1))
                // The type name is matched without case, and a missing or unknown name selects
                // STRING; for example EVAL(null, "Boolean") yields false and EVAL(null, "xyz")
                // yields "".
                val targetType = when {
                    targetName.equals("number", ignoreCase = true) -> CoerceTarget.NUMBER
                    targetName.equals("boolean", ignoreCase = true) -> CoerceTarget.BOOLEAN
                    else -> CoerceTarget.STRING
                }

                when (targetType) {
                    CoerceTarget.NUMBER -> {
                        // A Timestamp is turned into its millis value, so a date coerced to a
                        // number compares as epoch milliseconds.
                        when (fallback) {
                            is Number -> fallback
                            is Timestamp -> fallback.millis
                            else -> typeConverter.toNumberOrNull(fallback) ?: 0
                        }
                    }
                    CoerceTarget.BOOLEAN -> {
                        typeConverter.toBooleanOrNull(fallback) ?: false
                    }
                    CoerceTarget.STRING -> {
                        typeConverter.toStringOrNull(fallback) ?: ""
                    }
                }
            }
            JGOJsFunction.CONTAINS -> {
                val searchText = typeConverter.toStringOrNull(args.getOrNull(0))
                // Both flags default to true when absent or not convertible, so an empty search
                // text counts as found unless the caller passes false.
                val resultIfEmpty = typeConverter.toBooleanOrNull(args.getOrNull(1)) ?: true
                val ignoreCase = typeConverter.toBooleanOrNull(args.getOrNull(2)) ?: true
                val box = context.box

                // The empty-text check comes first, so it answers even when the context has no
                // box; with text but no box the result is false.
                when {
                    searchText.isNullOrEmpty() -> resultIfEmpty
                    box != null -> TreeSearch.containsTextInTree(context, box, searchText, ignoreCase)
                    else -> false
                }
            }
            JGOJsFunction.COUNT -> {
                checkArgCount(args, 1)
                // A null subject counts as 0. Numbers are returned unchanged, so COUNT(5) is 5,
                // and any type not listed, including arrays and sequences, counts as 1.
                val subject = args[0] ?: return 0
                when (subject) {
                    is Number -> subject
                    is Boolean -> if (subject) 1 else 0
                    is String -> subject.length
                    is List<*> -> subject.size
                    is Map<*, *> -> subject.size
                    else -> 1
                }
            }
            JGOJsFunction.GET -> {
                checkArgCount(args, 2)
                val subject = args.getOrNull(0)
                val path = typeConverter.toStringOrNull(args.getOrNull(1))
                val result: Any? = when (subject) {
                    is JGOBox -> {
                        // Walk the box tree one path segment at a time
                        var current: Any? = subject
                        // A null path yields no segments, so the loop is skipped and the box
                        // itself is returned.
                        for (segment in JGOTreeObjectLookup.splitPath(path) ?: emptyArray<String>()) {
                            current = treeObjectLookup.resolveMember(current, segment, context)
                        }
                        current
                    }
                    else -> {
                        // A non-empty string is parsed first as a JSON object and, failing that,
                        // as any JSON value; an empty string or other non-collection type reaches
                        // the else branch and gives null, which becomes "".
                        when (val parsed = when (subject) {
                            is String -> when {
                                subject.isNotEmpty() -> json.parseObject(subject) ?: json.parse(subject)
                                else -> subject
                            }
                            else -> subject
                        }) {
                            is Map<*, *> -> JGOTreeObjectLookup.splitPath(path)?.let { segments ->
                                JGOTreeObjectLookup.getMapValue(parsed, segments, 0, context)
                            }
                            is List<*> -> JGOTreeObjectLookup.splitPath(path)?.let { segments ->
                                JGOTreeObjectLookup.getListValue(parsed, segments, 0, context)
                            }
                            else -> null
                        }
                    }
                }
                // An unresolvable path or a missing member ends as "" rather than null.
                result ?: ""
            }
            JGOJsFunction.I18N -> {
                val table = args.getOrNull(0)
                val key = typeConverter.toStringOrNull(args.getOrNull(1)) ?: ""
                val defaultValue = typeConverter.toStringOrNull(args.getOrNull(2))
                // The first argument must convert to a date/time for this context; if it does not,
                // the function returns "" without consulting the localization service.
                val table2 = typeConverter.toDateTime(table, context) ?: return ""
                localization.formatLocalized(table2, key, defaultValue, clock.now()) ?: ""
            }
            JGOJsFunction.L10N -> {
                val data = args.getOrNull(0)
                val patternName = typeConverter.toStringOrNull(args.getOrNull(1)) ?: ""
                val fallbackTemplate = typeConverter.toStringOrNull(args.getOrNull(2))
                val template = typeConverter.toDateTime(data, context) ?: return ""
                val box = context.box
                // The currentTime variable is evaluated only when the context has a box, and its
                // returned value is discarded here.
                if (box != null) {
                    // Bind the current time variable to this context before formatting
                    val currentTime = variableRepository.getVariable("currentTime")
                    if (currentTime != null) {
                        currentTime.evaluate(context)
                    }
                }
                // A null from the localization service, for example when no pattern fits, becomes
                // "".
                localization.formatRelative(template, patternName, fallbackTemplate, clock.now()) ?: ""
            }
            JGOJsFunction.N2LS -> {
                val value = args.getOrNull(0)
                val pattern = typeConverter.toStringOrNull(args.getOrNull(1))

                var formattedResult: String? = null
                // Only the patterns "currency" and "separated" (any case) trigger number
                // formatting; any other pattern, a null value or an empty pattern falls straight
                // to plain string conversion.
                if (value != null && !pattern.isNullOrEmpty()) {
                    val isCurrencyPattern = pattern.equals("currency", ignoreCase = true)
                    val isSeparatedPattern = pattern.equals("separated", ignoreCase = true)
                    if (isCurrencyPattern || isSeparatedPattern) {
                        val formatter: (Number) -> String = when {
                            // The currency code is always USD regardless of locale.
                            isCurrencyPattern -> { it ->
                                localization.formatCurrency(it, "USD", clock.now())
                            }
                            else -> { it -> localization.formatDecimal(it, clock.now()) }
                        }
                        try {
                            val number = when (value) {
                                is String -> value.toDouble()
                                is Number -> value
                                else -> null
                            }
                            if (number != null) {
                                formattedResult = formatter(number)
                            }
                        } catch (ignore: IllegalArgumentException) {
                            // Leave to default conversion below
                        }
                    }
                }
                // Values that are neither String nor Number, such as Booleans, leave
                // formattedResult null and are converted as plain strings.
                formattedResult ?: typeConverter.toStringOrNull(value) ?: ""
            }
            JGOJsFunction.ISMINAPPVERSION -> {
                val minVersion = typeConverter.toStringOrNull(args.getOrNull(0))
                val appVerion = platform.appVersion
                // A blank app version always fails the check, while a blank minimum always passes,
                // and the app-version test is done first.
                when {
                    appVerion == null || appVerion.isBlank() -> false
                    minVersion == null || minVersion.isBlank() -> true
                    else -> {
                        // Trailing empty fields are dropped, so "1.2." reads as [1, 2];
                        // non-numeric fields count as 0 on both sides.
                        val minVals = minVersion.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
                        val appVals = appVerion.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Only as many fields as the minimum has are compared, so min "2" accepts
                        // app "2.0.1". Example: min "1.10" against app "1.9" compares 1 with 1,
                        // then 9 with 10, and returns false from callFunction through the inline
                        // lambda.
                        minVals.forEachIndexed { i, value ->
                            val expected = value.toIntOrNull() ?: 0
                            // A position missing from the app version counts as 0
                            val actual = appVals.getOrNull(i)?.toIntOrNull() ?: 0
                            if (actual < expected) {
                                return false
                            }
                            if (actual > expected) {
                                return true
                            }
                        }
                        true // if every field matches exactly, then we are okay
                    }
                }
            }
            // With now = false, compareDates answers true only when the first date lies after the
            // reference time, that is, when the current time (or the second date if given) is
            // earlier.
            JGOJsFunction.ISCURRENTTIMEEARLIERTHAN -> {
                compareDates(
                    now = false,
                    date1 = typeConverter.toDateTime(args.getOrNull(0), context),
                    date2 = typeConverter.toDateTime(args.getOrNull(1), context),
                    timeSource = timeSource,
                    context = context,
                )
            }
            // With now = true the answer is true only when the first date lies before the
            // reference time; equal times give false for both functions.
            JGOJsFunction.ISCURRENTTIMELATERTHAN -> {
                compareDates(
                    now = true,
                    date1 = typeConverter.toDateTime(args.getOrNull(0), context),
                    date2 = typeConverter.toDateTime(args.getOrNull(1), context),
                    timeSource = timeSource,
                    context = context,
                )
            }
            JGOJsFunction.ISINLOV -> {
                val value = args.getOrNull(0)
                val searchTerm = typeConverter.toStringOrNull(args.getOrNull(1))
                val delimiter = typeConverter.toStringOrNull(args.getOrNull(2))
                // A null value gives no items and so false; types other than String or List return
                // false directly.
                val items: Array<Any?> = when {
                    value == null -> emptyArray()
                    value is String -> {
                        // An empty or missing delimiter falls back to ",". Items are not trimmed,
                        // so "a, b" holds " b", and trailing empty items are dropped.
                        val delimString = (delimiter ?: "").takeIf { it.isNotEmpty() } ?: ","
                        value.split(delimString).dropLastWhile { it.isEmpty() }.toTypedArray<Any?>()
                    }
                    value is List<*> -> value.toTypedArray()
                    else -> return false
                }
                // Matching is exact and case-sensitive on the string form of each item.
                items.any { typeConverter.toStringOrNull(it) == searchTerm }
            }
            JGOJsFunction.GETFIRST -> {
                val subject = typeConverter.toStringOrNull(args.getOrNull(0))
                val path = typeConverter.toStringOrNull(args.getOrNull(1))
                val delimeter = typeConverter.toStringOrNull(args.getOrNull(2)) ?: ""
                // Every occurrence of path in subject is replaced by the delimiter, e.g. "a.b.c"
                // with "." and "/" gives "a/b/c". A null subject gives "", and a null path returns
                // the subject unchanged.
                if (subject != null && path != null) {
                    // An empty path or the two-character literal '' selects the interleaving
                    // branch below instead of replacement.
                    if (path.isNotEmpty() && path != "''") {
                        return if (path.isEmpty()) subject else subject.replace(path, delimeter)
                    }
                    // Insert the delimiter between every character
                    val builder = StringBuilder(subject.length * delimeter.length + subject.length)
                    for (index in subject.indices) {
                        builder.append(subject[index])
                        if (index < subject.length - 1) {
                            builder.append(delimeter)
                        }
                    }
                    return builder.toString()
                }
                subject ?: ""
            }
            JGOJsFunction.AS_LIST -> {
                // Flattens exactly one level: AS_LIST([1, 2], 3) gives [1, 2, 3], a nested list
                // inside an argument stays nested, and a null argument adds one null element.
                args
                    .fold(mutableListOf<Any?>()) { list, arg ->
                        list.apply { addAll(arg.toSequence()) }
                    }
            }
            JGOJsFunction.FILTER -> {
                val subject = args.getOrNull(0)?.toSequence()
                val inverse = typeConverter.toBooleanOrNull(args.getOrNull(1))
                val repository = variableRepository
                val result = ArrayList<Any?>()
                if (subject == null) {
                    return result
                }
                // A missing or unconvertible second argument defaults to true, and that flag is
                // handed to FilterReadStatus together with a MonitorHub built on the variable
                // repository for this call.
                val filteringRead = inverse ?: true

                result.addAll(subject.filter(FilterReadStatus(MonitorHub(repository), filteringRead)))
                result
            }
            JGOJsFunction.FILTER_ADVANCED -> {
                checkArgCount(args = args, count = 4)

                val subject = args[0]?.toSequence()
                val field = typeConverter.toStringOrNull(args[1])
                val operator = typeConverter.toStringOrNull(args[2])
                val operand = args[3]

                val jsOperators = jsOperators
                // A null subject gives an empty list, while a missing operator gives the subject
                // unfiltered.
                if (subject == null) return emptyList<Any?>()
                if (operator == null) return subject.toList()

                // The operator is matched in lowercase, but the original text is passed to the
                // equality and relational evaluators; the operand's string form is computed once,
                // before any item is tested.
                val filter: (Any?) -> Boolean = when (operator.lowercase()) {
                    "!=",
                    "==",
                    -> { subjectItem -> jsOperators.evaluateEquality(subjectItem, operator, operand) }
                    "<",
                    "<=",
                    ">",
                    ">=",
                    -> { subjectItem -> jsOperators.evaluateRelational(subjectItem, operator, operand) }
                    "startswith" -> jsOperators.toJsString(operand, false).let { stringValue ->
                        { subjectItem: Any? ->
                            jsOperators.toJsString(subjectItem, false).startsWith(stringValue)
                        }
                    }
                    // A collection is searched for the operand itself, anything else as text
                    "contains" -> FilterAtLeastOrContains(operand, jsOperators, jsOperators.toJsString(operand, false))
                    "istartswith" -> jsOperators.toJsString(operand, false).let { stringValue ->
                        { subjectItem: Any? ->
                            jsOperators.toJsString(subjectItem, false).startsWith(stringValue, ignoreCase = true)
                        }
                    }
                    "icontains" -> FilterStringContainsIgnoreCase(jsOperators, jsOperators.toJsString(operand, false))
                    "in" -> {
                        // An operand that is not a collection makes the whole result empty, unlike
                        // an unknown operator, which returns the subject unfiltered. The set built
                        // here answers each membership test without rescanning the operand, and
                        // duplicates collapse.
                        val items = operand.asSequenceOrNull() ?: return emptyList<Any?>()
                        // enumeration is done up front
                        FilterSetMembership(items.toSet())
                    }
                    else -> return subject.toList()
                }

                // Return the filtered list
                subject
                    .filter { subjectItem ->
                        val value = if (field != null) {
                            (subjectItem as? Map<*, *>)?.get(field)
                        } else {
                            subjectItem
                        }
                        filter(value)
                    }
                    .toList()
            }
            JGOJsFunction.SPLIT -> {
                checkArgCount(args = args, count = 2)
                val text = typeConverter.toStringOrNull(args[0]) ?: ""
                val separator = typeConverter.toStringOrNull(args[1]) ?: ""
                // An empty separator returns the whole text as one element, because String.split
                // with "" would instead break it at every character and add empty ends.
                if (separator.isEmpty()) {
                    listOf(text)
                } else {
                    text.split(separator)
                }
            }
            JGOJsFunction.INFLATE -> {
                checkArgCount(args = args, count = 3)
                // Arguments are the source map, the name of its row list, and from index 2 on the
                // names of the properties to build. A source that is not a Map, or a blank row
                // field, gives an empty list, as does a missing row entry.
                val source = args[0] as? Map<*, *>
                val keysField = typeConverter.toStringOrNull(args[1])
                val keysInSource = args.drop(2).map { typeConverter.toStringOrNull(it) }
                val typeConverter = typeConverter

                if (source == null || keysField.isNullOrBlank()) {
                    return emptyList<Any>()
                }
                val keysFromSource = source[keysField]?.toSequence() ?: return emptyList<Any>()

                // A key also matches its plural form in the source
                val sourceKeys = keysInSource.map { keyInSource ->
                    when {
                        keyInSource.isNullOrBlank() -> null
                        source.containsKey(keyInSource) -> keyInSource
                        source.containsKey(keyInSource + "s") -> keyInSource + "s"
                        else -> null
                    }
                }

                // Each row's values are paired with key names by position; extra values are cut
                // off by take, short rows yield fewer properties, and a non-collection row counts
                // as one value. Example: row [0, "x"] with source "colors" = ["red", "blue"] gives
                // {color=red, label=x}.
                keysFromSource
                    .map { keyFromSource ->
                        keyFromSource.toSequence()
                            .take(sourceKeys.size)
                            .mapIndexed { index, value ->
                                val propertyKey = keysInSource[index]
                                // When the source holds a list under this key, the value is an index into it
                                val lookup = source[sourceKeys[index]] as? List<*>
                                if (lookup == null) {
                                    propertyKey to value
                                } else {
                                    // A value that does not convert to a number becomes null
                                    // instead of a list element.
                                    propertyKey to typeConverter.toNumberOrNull(value)?.let { lookup[it.toInt()] }
                                }
                            }
                            .toMap()
                    }
                    .toList()
            }
            JGOJsFunction.GROUP -> {
                checkArgCount(args = args, count = 2)
                val subject = args[0]?.toSequence()
                // Every argument after the first is a grouping key; null or blank keys are dropped
                // before grouping.
                val keys = args.drop(1)
                    .let { seq ->
                        val keys = ArrayList<String>()
                        seq.forEach { key ->
                            val keyString = typeConverter.toStringOrNull(key)
                                ?.let { if (it.isBlank()) null else it }
                            if (keyString != null) {
                                keys.add(keyString)
                            }
                        }
                        keys
                    }

                when {
                    // A null subject gives an empty list, and with no usable keys the subject is
                    // returned ungrouped as one flat list.
                    subject == null -> emptyList<Any>() // treat empty as a failure case
                    keys.isEmpty() -> subject.toList() // if no keys, then don't group
                    else -> {
                        // mutableMapOf keeps insertion order, so groups come out in the order
                        // their first item appeared.
                        val result = mutableMapOf<String, MutableList<Any?>>()

                        subject
                            .forEach { item ->
                                val map = (item as? Map<*, *>) ?: return emptyList<Any>()
                                // The group key joins each key's value text with commas, and a
                                // missing value contributes the text "null". Example: keys "a",
                                // "b" on {a=1, b=2} give "1,2".
                                val keyInstanceForItem = keys
                                    .map { key -> map[key]?.toString() }
                                    .joinToString(",")
                                val list = result.getOrPut(keyInstanceForItem) { mutableListOf() }
                                list += item
                            }

                        result.values.map { it.toList() }
                    }
                }
            }
            JGOJsFunction.SORT -> {
                checkArgCount(args = args, count = 2)
                val subject = args[0]?.toSequence()
                val field = typeConverter.toStringOrNull(args[1])
                if (subject == null) {
                    return emptyList<Any>()
                }
                // A blank or missing field returns the items in their original order; sortedWith
                // is stable, so items the comparator treats as equal keep their relative order.
                if (field.isNullOrBlank()) {
                    subject.toList()
                } else {
                    subject.sortedWith(JGOFieldComparator<Any?>(field)).toList()
                }
            }
            JGOJsFunction.FORMAT_DATE -> {
                checkArgCount(args = args, count = 2)
                val value = args.getOrNull(0)
                val dateTime = typeConverter.toDateTime(value, context)
                // A value that cannot be read as a date/time throws IllegalArgumentException with
                // this message rather than returning "".
                require(dateTime != null) { "Could not parse $value as date/time" }
                // The pattern defaults to "" and the third argument is passed through as null when
                // absent.
                localization.formatDateTime(
                    dateTime,
                    typeConverter.toStringOrNull(args.getOrNull(1)) ?: "",
                    typeConverter.toStringOrNull(args.getOrNull(2)),
                )
            }
            JGOJsFunction.URL_ENCODE -> {
                // Any non-null value is encoded through its toString form as a URL query
                // parameter; null gives "".
                val value = args.getOrNull(0) ?: return ""
                value.toString().encodeURLParameter()
            }
        }
    }

    /**
     * Only a minimum is enforced, so extra arguments are accepted; for count 1 the message reads
     * "Expected 1 argument, but got 0".
     */
    fun checkArgCount(args: Array<Any?>, count: Int) {
        require(args.size >= count) {
            val suffix = if (count == 1) "" else "s"
            "Expected $count argument$suffix, but got ${args.size}"
        }
    }

    fun compareDates(
        now: Boolean,
        date1: Timestamp?,
        date2: Timestamp?,
        timeSource: TimeSource,
        context: JGOExpressionContext?,
    ): Boolean {
        // A missing first date makes both time comparisons succeed.
        if (date1 == null) {
            // If no time is set, the condition is always true
            return true
        }

        // Without a second date the current time from timeSource is the reference point.
        val other = date2 ?: timeSource.currentTime
        // The test picks the failing case and inverts it. Example: now = true, date1 10:00,
        // reference 11:00: 10:00 >= 11:00 is false, so the result is true.
        return if (if (now) date1 >= other else date1 <= other) {
            false
        } else {
            true
        }
    }

    companion object {
        /**
         * Selects which coercion EVAL applies to its first argument.
         */
        enum class CoerceTarget {
            NUMBER, BOOLEAN, STRING
        }
    }
}
