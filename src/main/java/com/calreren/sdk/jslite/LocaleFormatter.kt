/*
 * A callable that PropertyResolver returns for toLocaleString on numbers, money and distances,
 * plus a message-formatting kind; the kind picks the branch at call time. The three value kinds
 * share one path. The first argument is an optional locale tag, falling back to the current locale
 * from the resolver's settings. The second is optional format options, given as a map or as JSON
 * object text. The resolver's formatter renders the result. The message kind instead finds a
 * message text by key through its resolver's parent and fills it from the second argument.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.infra.JGOLocale
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.DistanceResult
import com.calreren.sdk.util.JGODistanceUnit
import com.calreren.sdk.util.JGONumberFormatOptions
import com.calreren.sdk.util.JsonUtils
import com.calreren.sdk.util.Money
import kotlinx.serialization.json.JsonObject

/**
 * A callable that wraps a value and formats it for a locale, or formats a
 * localized message text (fmtTxt).
 *
 * kind: 0 = money, 1 = distance, 2 = number, otherwise message text.
 */
internal class LocaleFormatter(
    private val resolver: JsLookup,
    private val target: Any,
    private val kind: Int
) : JsCallable {
    override fun call(context: ParserContext, args: List<Any?>): Any? {
        return when (kind) {
            2 -> {
                // Kinds 0 to 2 need the resolver to be a PropertyResolver and the target to match
                // the kind, or the casts throw.
                val localeSource = (resolver as PropertyResolver).localeSource
                val localeArg = args.getOrNull(0)?.toString()
                // A missing first argument, or a tag for which JGOJsLocale.parse returns null,
                // falls back to the current locale from settings.
                val locale2 = localeArg?.let { JGOLocale.parse(it) } ?: localeSource.getCurrentLocale()
                val options = optionsMap(args.getOrNull(1))
                resolver.formatter.keyToString(
                    JGONumberFormatOptions.create(options, target as Number, locale2)
                )
            }
            0 -> {
                val money = target as Money
                val localeSource = (resolver as PropertyResolver).localeSource
                val localeArg = args.getOrNull(0)?.toString()
                val locale2 = localeArg?.let { JGOLocale.parse(it) } ?: localeSource.getCurrentLocale()
                val options = optionsMap(args.getOrNull(1))
                resolver.formatter.keyToString(
                    JGONumberFormatOptions.create(options, money, locale2)
                )
            }
            1 -> {
                val distance = target as DistanceResult
                val localeSource = (resolver as PropertyResolver).localeSource
                val localeArg = args.getOrNull(0)?.toString()
                val locale2 = localeArg?.let { JGOLocale.parse(it) } ?: localeSource.getCurrentLocale()
                val options = optionsMap(args.getOrNull(1))
                // Only the country codes US, GB and UK get miles. Every other locale, including one
                // without a country, gets kilometers.
                val unit = if (locale2.country == "US" || locale2.country == "GB" || locale2.country == "UK") {
                    JGODistanceUnit.MILE
                } else {
                    JGODistanceUnit.KILOMETER
                }
                // The distance is converted before formatting, so 10 km under locale en-US is
                // formatted as about 6.21 miles.
                resolver.formatter.keyToString(
                    JGONumberFormatOptions.create(options, distance.convertTo(unit), locale2)
                )
            }
            else -> {
                JsCallable.checkArgumentCount(1, args)
                val messages = resolver as MessageResolver
                val key = messages.valueConverter.toStringOrNull(args.getOrNull(0))
                // A null or blank key is rejected before any lookup.
                require(!key.isNullOrBlank()) { "fmtTxt: Message key is required" }
                // For this kind the target is the ParserContext, used to look the key up as a
                // global through the parent resolver; a missing message throws instead of
                // returning null.
                val message = messages.parent.lookupGlobal(target as ParserContext, key)?.toString()
                    ?: throw IllegalArgumentException("fmtTxt: Message not found for key '$key'")
                // The second argument becomes the data source for the message's placeholders, and
                // the locale comes from the message resolver's locale manager, never from an
                // argument.
                val formatArgs = TreeSearch.toDataSource(args.getOrNull(1))
                val locale = messages.localeManager.getCurrentLocale()
                messages.localization.transformValue(message, formatArgs, locale, context)
            }
        }
    }

    /**
     * Returns a map argument as is, or the parsed content of a string only when that string parses
     * to a JSON object; any other input, such as a JSON array, a number or null, gives null.
     */
    private fun optionsMap(arg: Any?): Map<String, Any?>? {
        if (arg is Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            return arg as? Map<String, Any?>
        }
        if (arg is String) {
            val json = JsonParser.parse(arg)
            if (json is JsonObject) {
                @Suppress("UNCHECKED_CAST")
                return JsonUtils.toMap(json) as? Map<String, Any?>
            }
        }
        return null
    }
}
