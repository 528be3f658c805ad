/*
 * Runs one string operation, chosen by methodId, on a fixed receiver when the script calls it;
 * StringMemberResolver picks the id from the member name. Each branch reads its untyped arguments
 * by position and turns numeric ones through ValueConversions.toIntOrNull, with a default when
 * they are missing. It returns a new value and leaves the receiver as it is.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.parsers.ParserContext
import java.util.Locale

@Suppress("EXPERIMENTAL_API_USAGE")
internal class StringMethod(private val receiver: String, private val methodId: Int) : JsCallable {
    override fun call(context: ParserContext, args: List<Any?>): Any? {
        val b = receiver
        return when (methodId) {
            // Negative positions count from the end, and both ends are clamped, with the end never
            // below the start: on "hello", (-3) gives "llo", (1, -1) gives "ell" and (3, 1) gives
            // "".
            0 -> {
                (ValueConversions.toIntOrNull(args.getOrNull(0))?.toInt() ?: 0).let { if (it < 0) b.length + it else it }
                    .coerceIn(0, b.length).let { start ->
                        b.substring(
                            startIndex = start,
                            endIndex = (ValueConversions.toIntOrNull(args.getOrNull(1))?.toInt() ?: b.length).let { if (it < 0) b.length + it else it }
                                .coerceIn(minimumValue = start, maximumValue = b.length)
                        )
                    }
            }
            // With no delimiter, the whole string is the only part. An empty delimiter splits into
            // single characters, so "abc" with "" gives [a, b, c], and "a,b,c" with "," and limit
            // 2 gives [a, b].
            1 -> {
                val delimiter = args.getOrNull(0)?.toString()  // non-null means split
                // Negative limits become 0 and a limit of 0 returns no parts; a missing limit
                // keeps every part; a limit keeps only the first parts.
                val limit = ValueConversions.toIntOrNull(args.getOrNull(1))?.toInt()?.let { if (it < 0) 0 else it }
                if (delimiter == null) listOf(b)
                else if (delimiter == "") b.map { it.toString() }.take(limit ?: Int.MAX_VALUE)
                else {
                    if (limit == 0) emptyList()
                    else b.split(delimiter).take(limit ?: Int.MAX_VALUE)
                }
            }
            2 -> b.lowercase(Locale.ROOT)
            3 -> b.uppercase(Locale.ROOT)
            4 -> b.trim()
            5 -> b.trimStart()
            6 -> b.trimEnd()
            // A missing argument becomes the text "null" through toString, so that text is
            // searched for literally.
            7 -> b.startsWith(args.getOrNull(0).toString(), false)
            8 -> b.endsWith(args.getOrNull(0).toString(), false)
            9 -> b.indexOf(
                string = args.getOrNull(0).toString(),
                startIndex = ValueConversions.toIntOrNull(args.getOrNull(1))?.toInt() ?: 0
            )
            // Without a start, the search begins at the last index and so covers the whole string.
            10 -> b.lastIndexOf(
                string = args.getOrNull(0).toString(),
                startIndex = ValueConversions.toIntOrNull(args.getOrNull(1))?.toInt() ?: b.length - 1
            )
            11 -> b.indexOf(
                string = args.getOrNull(0).toString(),
                startIndex = ValueConversions.toIntOrNull(args.getOrNull(1))?.toInt() ?: 0
            ) >= 0
            12 -> {
                val length = ValueConversions.toIntOrNull(args.getOrNull(0))?.toInt() ?: 0
                // Only the first character of the padding argument is used; a missing or empty one
                // pads with a space.
                val padding = args.getOrNull(1)?.toString()?.getOrNull(0) ?: ' '
                b.padStart(length, padding)
            }
            13 -> {
                val length = ValueConversions.toIntOrNull(args.getOrNull(0))?.toInt() ?: 0
                val padding = args.getOrNull(1)?.toString()?.getOrNull(0) ?: ' '
                b.padEnd(length, padding)
            }
            // replaceFirst and replace take plain text here, not patterns: this branch replaces
            // only the first match, and the last branch replaces every match.
            14 -> {
                val old = args.getOrNull(0).toString()
                val new = args.getOrNull(1).toString()
                b.replaceFirst(old, new)
            }
            else -> {
                val old = args.getOrNull(0).toString()
                val new = args.getOrNull(1).toString()
                b.replace(old, new)
            }
        }
    }
}
