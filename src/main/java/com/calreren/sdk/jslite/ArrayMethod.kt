/*
 * Binds one list operation, chosen by methodId, to a fixed list and runs it when the script calls
 * it: element access, reversal, search, containment, concatenation, joining or slicing. Numeric
 * arguments go through ValueConversions.toIntOrNull, and missing or unconvertible ones fall back
 * to defaults. The list is only read.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.parsers.ParserContext

@Suppress("EXPERIMENTAL_API_USAGE")
internal class ArrayMethod(
    private val array: List<Any?>,
    private val methodId: Int
) : JsCallable {
    override fun call(context: ParserContext, args: List<Any?>): Any? =
        when (methodId) {
            // Negative indices count from the end: with three elements, -1 reads index 2, while -5
            // becomes -2 and getOrNull returns null.
            0 -> (ValueConversions.toIntOrNull(args.getOrNull(0))?.toInt() ?: 0)
                .let { index -> if (index < 0) array.size + index else index }
                .let { index -> array.getOrNull(index) }
            1 -> array.asReversed()
            2 -> array.indexOf(args.getOrNull(0))
            3 -> array.lastIndexOf(args.getOrNull(0))
            4 -> array.contains(args.getOrNull(0))
            5 -> {
                // Builds new lists, so the receiver is never modified. When toSequenceOrNull gives a sequence,
                // its elements are added one by one; otherwise the argument itself is appended.
                args.fold(array) { prev, next ->
                    val nextList = ValueConversions.toSequenceOrNull(next)
                    if (nextList == null) prev + next
                    else prev.toMutableList().also { it.addAll(nextList) }
                }
            }
            6 -> array.joinToString(separator = args.getOrNull(0)?.toString() ?: ",")
            else -> {
                // slice
                val start = ValueConversions.toIntOrNull(args.getOrNull(0))?.toInt()
                    ?.let { if (it < 0) array.size + it else it }
                    ?.coerceIn(0, array.size)
                    ?: 0
                // End is coerced to at least start, so subList never fails: with five elements,
                // (3, 1) gives an empty list and (-2) gives the last two.
                val end = ValueConversions.toIntOrNull(args.getOrNull(1))?.toInt()
                    ?.let { if (it < 0) array.size + it else it }
                    ?.coerceIn(start, array.size)
                    ?: array.size
                array.subList(start, end)
                    .toList() // a copy, not a view of the receiver
            }
        }
}
