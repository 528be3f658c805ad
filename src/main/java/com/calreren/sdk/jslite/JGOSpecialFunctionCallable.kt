/*
 * Dispatches a numeric function id to one of many built-in script functions: list ordering,
 * ranges, sums, membership, string substitution, filtering, chunking, date arithmetic and
 * formatting of phone numbers, dates and numbers. Each call runs inside `with(context)`, so
 * services such as valueConverter, localization, localeManager, clock, monitor and json come from
 * the lookup object. The callable keeps no state of its own beyond that context and its id.
 * Arguments arrive as an untyped list, and each branch converts its own, mostly through getOrNull,
 * so missing trailing arguments read as null. Any id without a branch falls through to the OS
 * version comparison.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.JGOVariable
import com.calreren.sdk.infra.DateFormat2
import com.calreren.sdk.infra.JGOPhoneNumberFormat
import com.calreren.sdk.jslite.JGOSpecialFunctionLookup.Companion.toSequence
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.CurrencyCode
import com.calreren.sdk.util.JGONumberFormatOptions
import com.calreren.sdk.util.JGONumberOperations
import com.calreren.sdk.util.Money
import com.calreren.sdk.util.SdkUtils
import com.calreren.sdk.util.ValueConversions
import kotlin.math.absoluteValue
import kotlinx.datetime.IllegalTimeZoneException
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.periodUntil

/**
 * One of the special functions of [JGOSpecialFunctionLookup], selected by [functionId].
 */
class JGOSpecialFunctionCallable(
    val context: JGOSpecialFunctionLookup,
    val functionId: Int,
) : JGOJsCallable {
    @Suppress("LongMethod", "ReturnCount", "CyclomaticComplexMethod", "NestedBlockDepth", "ComplexMethod")
    override fun call(parserContext: ParserContext, args: List<Any?>): Any? {
        // Makes the lookup the implicit receiver, so its members are called unqualified and `this`
        // in id 15 refers to the lookup, not to this callable.
        with(context) {
            return when (functionId) {
                // Items of the first argument, ordered by the remaining field arguments
                0 -> {
                    // The count is checked before args[0] is indexed below.
                    JGOJsCallable.checkArgumentCount(1, args)
                    // A null first argument yields a null sequence, which is handed to
                    // selectSequence unchanged.
                    val seq = args[0]?.let { toSequence(it) }
                    // Every argument after the first becomes one selector; for example [items,
                    // "name", "age"] gives two selectors and takes the LegacyKeyMapper path.
                    val selectors = args.drop(1).map { createFieldSelector(it, parserContext) }
                    // With no selectors each item is its own key. One selector gives one key per
                    // item, and several give a list per item.
                    if (selectors.isEmpty()) {
                        selectSequence(seq, LegacyIdentity)
                    } else if (selectors.size == 1) {
                        selectSequence(seq, selectors.first())
                    } else {
                        selectSequence(seq, LegacyKeyMapper(selectors))
                    }
                }
                // Integer range: start, stop and an optional step
                1 -> {
                    // Arguments are converted before the count check, so an argument that is not
                    // an integer still counts but becomes null and then fails the requireNotNull
                    // below.
                    val numbers = args.map { ValueConversions.toIntOrNull(it) }
                    JGOJsCallable.checkArgumentCount(2, numbers)
                    val start = numbers.getOrNull(0)
                    val stop = numbers.getOrNull(1)
                    val step = numbers.getOrNull(2)
                    val rangeStart = requireNotNull(start) { "Range start is required" }
                    val rangeEnd = requireNotNull(stop) { "Range stop is required" }
                    // The sign of the step is ignored and a zero or missing step becomes 1; the
                    // direction comes from start and stop instead.
                    val stepSize = step?.absoluteValue?.takeIf { it > 0 } ?: 1
                    // The range is closed and counts down when start exceeds stop: (5, 1, 2) gives
                    // 5, 3, 1, and (1, 5, 2) gives 1, 3, 5.
                    IntProgression.fromClosedRange(
                        rangeStart,
                        rangeEnd,
                        if (rangeStart > rangeEnd) -stepSize else stepSize,
                    )
                }
                // A missing argument is passed to coerceTo as null.
                2 -> coerceTo(args.getOrNull(0), CoerceTarget.NUMBER)
                // Lists are added item by item; values that are not numbers count as 0, and no
                // arguments give 0.0.
                3 -> args.asSequence()
                    .flatMap(SumSequence)
                    .map(SumDouble)
                    .sum()
                // Phone number formatting
                4 -> {
                    // The second argument names the format; an unknown or missing name falls back
                    // to NATIONAL.
                    val number = valueConverter.toStringOrNull(args.getOrNull(0))
                    val formatName = valueConverter.toStringOrNull(args.getOrNull(1))
                    // Matching ignores case, so "national" selects NATIONAL.
                    val format = JGOPhoneNumberFormat.values().firstOrNull { it.name.equals(formatName, ignoreCase = true) }
                        ?: JGOPhoneNumberFormat.NATIONAL

                    val region = valueConverter.toStringOrNull(args.getOrNull(2))
                    // A missing or blank number gives an empty string without calling the
                    // formatter.
                    if (number == null || number.isBlank()) {
                        ""
                    } else {
                        // When no region argument is given, the country of the current locale is
                        // used.
                        localization.formatNumber(
                            number,
                            format,
                            region ?: localeManager.getCurrentLocale().country,
                            parserContext,
                        )
                    }
                }
                // Requires at least one argument; a null text becomes "" and the optional second
                // argument is turned into a data source for the transform.
                5 -> {
                    JGOJsCallable.checkArgumentCount(1, args)
                    localization.transformValue(
                        valueConverter.toStringOrNull(args.getOrNull(0)) ?: "",
                        TreeSearch.toDataSource(args.getOrNull(1)),
                        localeManager.getCurrentLocale(),
                        parserContext,
                    )
                }
                // Map of the items, keyed by the selected field
                6 -> {
                    JGOJsCallable.checkArgumentCount(2, args)
                    // A first argument that cannot be read as a sequence gives an empty map
                    // instead of an error.
                    val seq = ValueConversions.toSequenceOrNull(args[0])
                    if (seq != null) {
                        val field = createFieldSelector(args[1], parserContext)
                        // Items with equal keys overwrite each other, so the last item with a
                        // given key is the one kept.
                        seq.associateBy { field(it) }
                    } else {
                        emptyMap<Any?, Any?>()
                    }
                }
                // Whether the first date is after the second (now when missing)
                7 -> checkDateBound(
                    false,
                    valueConverter.toTimestamp(args.getOrNull(0), parserContext, clock, null),
                    valueConverter.toTimestamp(args.getOrNull(1), parserContext, clock, null),
                    parserContext,
                )
                // Whether the first date is before the second (now when missing)
                8 -> checkDateBound(
                    true,
                    valueConverter.toTimestamp(args.getOrNull(0), parserContext, clock, null),
                    valueConverter.toTimestamp(args.getOrNull(1), parserContext, clock, null),
                    parserContext,
                )
                // Whether the value is a member of a collection or of a delimited string
                9 -> {
                    // The needle and the optional delimiter are read as strings; the subject keeps
                    // its original type.
                    val subject = args.getOrNull(0)
                    val needle = valueConverter.toStringOrNull(args.getOrNull(1))
                    val delim = valueConverter.toStringOrNull(args.getOrNull(2))
                    if (subject != null) {
                        val list = if (subject is String) {
                            // A missing or empty delimiter means a comma.
                            val copy = if (delim.isNullOrEmpty()) "," else delim

                            // Trailing empty pieces are dropped, so "a,b," gives "a" and "b" only.
                            subject.split(copy).dropLastWhile { it.isEmpty() }.asSequence()
                        } else {
                            // A subject that is neither a string nor a sequence makes the whole
                            // call return false.
                            ValueConversions.toSequenceOrNull(subject) ?: return false
                        }

                        // Items are compared in string form with the needle, so a numeric item can
                        // match a textual needle.
                        list.any { item ->
                            SdkUtils.deepEquals(valueConverter.toStringOrNull(item), needle)
                        }
                    } else {
                        false
                    }
                }
                // Substitution; an empty old value interleaves the new value between characters
                10 -> {
                    // A missing replacement counts as "", so the old value is simply removed.
                    val value = valueConverter.toStringOrNull(args.getOrNull(0))
                    val oldVal = valueConverter.toStringOrNull(args.getOrNull(1))
                    val newVal = valueConverter.toStringOrNull(args.getOrNull(2)) ?: ""

                    // A missing source string gives "", and a missing old value returns the source
                    // unchanged.
                    if (value == null) {
                        ""
                    } else if (oldVal == null) {
                        value
                    } else if (oldVal.isEmpty() || oldVal == "''") {
                        // An empty old value, or the two-character text of two single quotes,
                        // inserts the new value between characters: "abc" with "-" gives "a-b-c".
                        // The capacity allows one more copy than is used.
                        val finalCapacity = value.length * newVal.length + value.length
                        val result = StringBuilder(finalCapacity)
                        for (i in value.indices) {
                            result.append(value[i])
                            // No copy is added after the last character.
                            if (i < value.length - 1) {
                                result.append(newVal)
                            }
                        }
                        result.toString()
                    } else if (oldVal.isNotEmpty()) {
                        // Every occurrence is replaced, not just the first.
                        value.replace(oldVal, newVal)
                    } else {
                        value
                    }
                }
                // Each argument is turned into a sequence and all of them are concatenated into
                // one list.
                11 -> args.flatMap { toSequence(it) }
                // Items filtered by their read state
                12 -> {
                    // A missing read flag means true, so by default only items whose read state
                    // matches true are kept.
                    val container = args.getOrNull(0)?.let { toSequence(it) }
                    val read = ValueConversions.toBooleanOrNull(args.getOrNull(1))

                    val provider = monitor
                    // A fresh list is always returned; a missing container gives an empty one.
                    val result = ArrayList<Any?>()
                    if (container != null) {
                        val wantRead = read ?: true
                        // FilterReadStatus checks each item's read state against the monitor.
                        result.addAll(container.filter(FilterReadStatus(provider, wantRead)))
                    }
                    result
                }
                // Items filtered by comparing a field with an operand
                13 -> {
                    JGOJsCallable.checkArgumentCount(1, args)
                    // The operation defaults to "==" and the operand to true, so with only a
                    // source and a field the call keeps items whose field equals true.
                    val operation = if (args.size > 2) {
                        valueConverter.toStringOrNull(args[2])
                    } else {
                        "=="
                    }
                    val operand = if (args.size > 3) args[3] else true
                    val field = createFieldSelector(
                        args.getOrNull(1),
                        parserContext,
                    )
                    val valueSource = args[0]
                    // A map is filtered entry by entry and then rebuilt as a map keyed as before;
                    // any other source is filtered as a sequence and returned as the filter's
                    // result.
                    if (valueSource is Map<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        val filtered = filterBy(
                            valueSource.entries.asSequence(),
                            field,
                            operation,
                            operand,
                            jsOperators,
                        ) as Iterable<Map.Entry<*, *>>

                        filtered.associate { it.key to it.value }
                    } else {
                        filterBy(
                            toSequence(valueSource),
                            field,
                            operation,
                            operand,
                            jsOperators,
                        )
                    }
                }
                14 -> {
                    JGOJsCallable.checkArgumentCount(2, args)
                    // Missing source text or delimiter becomes "".
                    val src = valueConverter.toStringOrNull(args[0]) ?: ""
                    val delim = valueConverter.toStringOrNull(args[1]) ?: ""
                    // An empty delimiter returns the whole string as one item, since splitting on
                    // "" would break it around every character.
                    if (delim.isEmpty()) listOf(src) else src.split(delim)
                }
                // Inflates the items stored under a name, resolving the given fields against the tree
                15 -> {
                    // Requires a tree, a name and at least one field name.
                    JGOJsCallable.checkArgumentCount(3, args)
                    val tree = args[0] as? Map<*, *>
                    val name = valueConverter.toStringOrNull(args[1])
                    val fields = args.drop(2).map { field ->
                        valueConverter.toStringOrNull(field)
                    }
                    // A non-map tree, a blank name or a name absent from the tree gives an empty
                    // list.
                    if (tree != null && !name.isNullOrBlank()) {
                        val items = tree[name]
                        if (items != null) {
                            val seq = toSequence(items)

                            // Each field name is matched to a tree key: the exact key, else its
                            // plural with "s" added, else null; for example "user" maps to "users"
                            // when only "users" exists.
                            val mappedFields = fields.map {
                                when {
                                    it.isNullOrBlank() -> null
                                    tree.containsKey(it) -> it
                                    tree.containsKey("${it}s") -> "${it}s"
                                    else -> null
                                }
                            }
                            // InflateMapper receives both the matched keys and the original names,
                            // in the same positions.
                            seq.map(
                                InflateMapper(this, mappedFields, fields, tree, valueConverter)
                            )
                                .toList()
                        } else {
                            emptyList<Any?>()
                        }
                    } else {
                        emptyList<Any?>()
                    }
                }
                16 -> {
                    val value = args.getOrNull(0)
                    val tp = valueConverter.toStringOrNull(args.getOrNull(1))
                    // The type name is matched ignoring case; anything else, including a missing
                    // type, coerces to a string.
                    coerceTo(
                        value,
                        when {
                            tp.equals("number", ignoreCase = true) -> CoerceTarget.NUMBER
                            tp.equals("boolean", ignoreCase = true) -> CoerceTarget.BOOLEAN
                            tp.equals("currency", ignoreCase = true) -> CoerceTarget.CURRENCY
                            else -> CoerceTarget.STRING
                        },
                    )
                }
                // Items made distinct by the selected field
                17 -> {
                    JGOJsCallable.checkArgumentCount(1, args)
                    val source = args[0]?.let { toSequence(it) }
                    val field = createFieldSelector(
                        args.getOrNull(1),
                        parserContext,
                    )
                    if (source == null) {
                        emptyList<Any?>()
                    } else {
                        // distinctBy keeps the first item for each key and preserves the source
                        // order.
                        source.distinctBy { field(it) }.toList()
                    }
                }
                // Items in chunks of the given size (at least 1)
                18 -> {
                    JGOJsCallable.checkArgumentCount(2, args)
                    val source = args[0]
                    // A null source gives an empty result rather than an error.
                    val seq = source?.let { toSequence(it) } ?: emptySequence()
                    // A size that is not an integer becomes 1, and zero or negative sizes are
                    // raised to 1.
                    val size = ValueConversions.toIntOrNull(args[1]) ?: 1
                    val finalSize =
                        if (size >= 1) {
                            size
                        } else {
                            1
                        }
                    // The last chunk may be shorter: five items with size 2 give chunks of 2, 2
                    // and 1.
                    seq.chunked(finalSize).toList()
                }
                // Shifts a date by a period
                19 -> {
                    JGOJsCallable.checkArgumentCount(2, args)
                    // Requires a date and a shift text; the optional third argument is passed to
                    // shiftDate as a string.
                    val date = parseDateArg(args, 0, parserContext, null)
                    val shift: String? = valueConverter.toStringOrNull(args.getOrNull(1))
                    JGOSpecialFunctionLookup.shiftDate(
                        date,
                        shift ?: "",
                        valueConverter.toStringOrNull(args.getOrNull(2)),
                    )
                }
                // Duration between two dates, leading zero parts omitted
                20 -> {
                    JGOJsCallable.checkArgumentCount(2, args)
                    // The raw text of the third argument is used as the zone both for parsing the
                    // two dates and for measuring the period.
                    val timeZoneArg = args.getOrNull(2)?.toString()
                    val t1 = parseDateArg(args, 0, parserContext, timeZoneArg)
                    val t2 = parseDateArg(args, 1, parserContext, timeZoneArg)
                    // An unknown zone name is swallowed here and the system default zone is used
                    // instead.
                    val tz = timeZoneArg?.let {
                        try {
                            TimeZone.of(timeZoneArg)
                        } catch (ex: IllegalTimeZoneException) {
                            null
                        }
                    }
                    val timezone = tz ?: TimeZone.currentSystemDefault()
                    // The earlier date is always the start, so every part of the period is zero or
                    // positive.
                    val (startT, endT) = if (t1 <= t2) {
                        t1 to t2
                    } else {
                        t2 to t1
                    }
                    val start = Instant.fromEpochMilliseconds(startT.millis)
                    val end = Instant.fromEpochMilliseconds(endT.millis)
                    // The period is measured in calendar units in that zone, so month and day
                    // lengths follow the calendar there.
                    val period = start.periodUntil(end, timezone)
                    val parts = mapOf(
                        "years" to period.years,
                        "months" to period.months,
                        "days" to period.days,
                        "hours" to period.hours,
                        "minutes" to period.minutes,
                        "seconds" to period.seconds,
                    )
                    // Insertion order is kept, and only leading zeros are skipped: 0 years, 2
                    // months, 0 days, 5 hours gives months 2, days 0, hours 5 and the remaining
                    // parts. Equal dates give an empty map.
                    val result = LinkedHashMap<Any?, Any?>()
                    for (entry in parts.entries) {
                        if (result.isEmpty() && entry.value == 0) {
                            continue
                        }
                        result[entry.key] = entry.value
                    }
                    result
                }
                // Last update time of a variable
                21 -> {
                    JGOJsCallable.checkArgumentCount(2, args)
                    // The first argument must be a VariableSource; anything else throws.
                    val parent = args.getOrNull(0) as? VariableSource
                        ?: throw IllegalArgumentException("First argument must be variable source, not ${args[0]}")
                    val fieldName = valueConverter.toStringOrNull(args.getOrNull(1)) ?: ""
                    // A name that the source cannot resolve throws the shared lookup error.
                    val found = parent.lookup(parserContext, fieldName) ?: throw JGOJsLookupError.instance
                    // A JGOVariable is unwrapped to its variable before the time is read; any
                    // other kind of value throws.
                    when (found) {
                        is Variable -> found.getLastUpdated(parserContext)
                        is JGOVariable -> found.variable.getLastUpdated(parserContext)
                        else -> throw RuntimeException("$fieldName is not a variable")
                    }
                }
                // Whether the text occurs in the current box tree
                22 -> {
                    val str = valueConverter.toStringOrNull(args.getOrNull(0))
                    // Both flags default to true when missing or not boolean.
                    val resultIfEmpty = ValueConversions.toBooleanOrNull(args.getOrNull(1)) ?: true
                    val shouldMatchUntargetedSubtrees = ValueConversions.toBooleanOrNull(args.getOrNull(2)) ?: true

                    // A current node that is not a Box makes a non-empty search return false.
                    val boxNode = parserContext.currentNode() as? Box
                    // Empty or missing text returns the caller's chosen result before the tree is
                    // looked at.
                    if (str == null || str.isEmpty()) {
                        resultIfEmpty
                    } else if (boxNode != null) {
                        TreeSearch.containsTextInTree(
                            parserContext,
                            boxNode,
                            str,
                            shouldMatchUntargetedSubtrees,
                        )
                    } else {
                        false
                    }
                }
                23 -> {
                    JGOJsCallable.checkArgumentCount(1, args)
                    // A size-like measure: null gives 0, numbers are returned as they are,
                    // booleans give 1 or 0, strings give their length, lists and maps give their
                    // size, and any other value gives 1.
                    when (val arg = args.getOrNull(0)) {
                        null -> 0
                        is Number -> arg
                        is Boolean -> if (arg) 1 else 0
                        is String -> arg.length
                        is List<*> -> arg.size
                        is Map<*, *> -> arg.size
                        else -> 1
                    }
                }
                // Property lookup; a string item is parsed as JSON first
                24 -> {
                    JGOJsCallable.checkArgumentCount(2, args)
                    var item = args.getOrNull(0)
                    val key = valueConverter.toStringOrNull(args.getOrNull(1))
                    val parsers = json
                    // A string item is parsed as a JSON object first and, failing that, as any
                    // JSON value.
                    if (item is String) {
                        val res = parsers.parseObject(item)
                        item = res ?: parsers.parse(item)
                    }
                    // A lookup error is reported to the current node's logger, and the call then
                    // returns "" as it does for a null result.
                    val result = try {
                        parent.lookupProperty(
                            item,
                            key.orEmpty(),
                            parserContext,
                        )
                    } catch (e: JGOJsLookupError) {
                        parserContext.currentNode()?.nodeContext?.logger?.reportContent(e)
                        null
                    }
                    result ?: ""
                }
                // Date formatting
                25 -> {
                    val date = args.getOrNull(0)
                    val format = valueConverter.toStringOrNull(args.getOrNull(1)) ?: ""
                    val tz = valueConverter.toStringOrNull(args.getOrNull(2))

                    val locale = localeManager.getCurrentLocale()
                    // A date that cannot be turned into a timestamp gives "", and a null result
                    // from the formatter also gives "".
                    val parsed = valueConverter.toTimestamp(date, parserContext, clock, tz)
                    if (parsed != null) {
                        localization.formatValue(
                            parsed,
                            DateFormat2.of(format, locale),
                            tz,
                            locale,
                        ) ?: ""
                    } else {
                        ""
                    }
                }
                // Date parsing, with an optional format and time zone
                26 -> {
                    JGOJsCallable.checkArgumentCount(1, args)
                    val value = valueConverter.toStringOrNull(args[0]) ?: ""
                    val format = valueConverter.toStringOrNull(args.getOrNull(1))
                    val timeZoneName = valueConverter.toStringOrNull(args.getOrNull(2))
                    // Without a format the general date parser is used; with one, parsing follows
                    // that format in the current locale.
                    if (format.isNullOrBlank()) {
                        dateParser.parse(value, timeZoneName)
                    } else {
                        localization.parseValue(
                            value,
                            format,
                            localeManager.getCurrentLocale(),
                            timeZoneName,
                        )
                    }
                }
                // Date formatting with "Today" and "Yesterday" for English
                27 -> {
                    val dateToFormatInput = args.getOrNull(0)
                    val primaryFormat = valueConverter.toStringOrNull(args.getOrNull(1)) ?: ""
                    val timeZoneName = valueConverter.toStringOrNull(args.getOrNull(2))

                    // The time-zone name is used both to read the timestamp and to pick the
                    // calendar day below.
                    val dateToFormat = valueConverter.toTimestamp(dateToFormatInput, parserContext, clock, timeZoneName)
                    if (dateToFormat != null) {
                        val now = clock.now(parserContext)
                        val locale = localeManager.getCurrentLocale()
                        // The relative words apply only to English locales; other locales always
                        // get the formatted date.
                        if (locale.language == "en") {
                            val today = localization.localize(now, timeZoneName).date
                            // Yesterday is found by shifting now back one day, then taking its
                            // calendar date in the same zone.
                            val yesterday = localization.localize(
                                JGOSpecialFunctionLookup.shiftDate(now, "-P1D", timeZoneName),
                                timeZoneName,
                            ).date
                            val thatDay = localization.localize(
                                dateToFormat,
                                timeZoneName,
                            ).date
                            // The dates are compared by calendar day, so any time on the current
                            // day returns "Today" from the whole call.
                            if (thatDay == today) {
                                return "Today"
                            }
                            if (thatDay == yesterday) {
                                return "Yesterday"
                            }
                        }

                        localization.formatValue(
                            dateToFormat,
                            DateFormat2.of(primaryFormat, locale),
                            timeZoneName,
                            locale,
                        )
                    } else {
                        ""
                    }
                }
                // Number and money formatting
                28 -> {
                    var valueToFormat = args.getOrNull(0)
                    val formatInfoObj = args.getOrNull(1)
                    // The second argument serves both as a format name, when it is plain text, and
                    // as an options map.
                    val formatName = ValueConversions.toDisplayString(formatInfoObj)
                    val type = when {
                        "currency".equals(formatName, ignoreCase = true) -> NumberFormatType.CURRENCY
                        "accounting".equals(formatName, ignoreCase = true) -> NumberFormatType.ACCOUNTING
                        "separated".equals(formatName, ignoreCase = true) -> NumberFormatType.SEPARATED
                        else -> null
                    }
                    // Values that already support number operations are formatted as they are.
                    if (valueToFormat !is JGONumberOperations) {
                        valueToFormat = when (type) {
                            // Currency and accounting need money; a plain number is wrapped as
                            // USD, and a value that is neither makes the call return null.
                            NumberFormatType.CURRENCY, NumberFormatType.ACCOUNTING -> {
                                ValueConversions.toMoney(valueToFormat)
                                    ?: ValueConversions.toDoubleOrNull(valueToFormat)?.let {
                                        Money(it.toDouble(), CurrencyCode.USD)
                                    }
                                    ?: return null
                            }
                            else -> {
                                // Other formats accept money, then distance, then a plain number,
                                // and otherwise the call returns null.
                                ValueConversions.toMoney(valueToFormat)
                                    ?: ValueConversions.toDistance(valueToFormat)
                                    ?: ValueConversions.toDoubleOrNull(valueToFormat)
                                    ?: return null
                            }
                        }
                    }
                    val locale = localeManager.getCurrentLocale()
                    // Accounting always uses the single option currencySign set to "accounting";
                    // other types use the second argument as a map, which is null when it is plain
                    // text.
                    val options = when (type) {
                        NumberFormatType.ACCOUNTING ->
                            mapOf(Pair("currencySign", "ACCOUNTING".lowercase()))
                        else -> ValueConversions.toMapOrNull(formatInfoObj)
                    }
                    localization.keyToString(
                        JGONumberFormatOptions.create(options, valueToFormat, locale),
                    )
                }
                else -> compareVersions(parserContext, args)
            }
        }
    }

    /**
     * Whether the platform's OS version is at or above the version in the first argument.
     */
    private fun compareVersions(parserContext: ParserContext, args: List<Any?>): Boolean {
        // A missing OS version always gives false; a missing required version then gives true.
        val version = context.valueConverter.toStringOrNull(args.getOrNull(0))
        val osVersion = context.platform.osVersion
        if (osVersion == null || osVersion.isBlank()) {
            return false
        }
        if (version == null || version.isBlank()) {
            return true
        }

        // Parts are compared numerically from the left; parts that are not numbers, and OS parts
        // that are absent, count as 0.
        val requiredParts = version.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
        val osVersionParts = osVersion.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in requiredParts.indices) {
            val required = requiredParts[i].toIntOrNull() ?: 0
            val osPart = osVersionParts.getOrNull(i)?.toIntOrNull() ?: 0
            // The first larger OS part decides success and the first smaller one decides failure:
            // OS "11" against "10.2" passes, and OS "10.1.5" against "10.2" fails.
            if (osPart > required) {
                break
            } else if (osPart < required) {
                return false
            }
        }
        // Only the required parts are checked, so required "10" passes against OS "10.0.1".
        return true
    }
}
