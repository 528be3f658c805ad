/*
 * With kind 0, key must be a JsCallable and context a ParserContext; other kinds need a
 * one-argument selector and a JsKeySorter, or the casts fail.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.parsers.ParserContext

/**
 * Orders values either through a JS comparator function or by the keys a selector gives them.
 */
class ComparatorFunction(
    val kind: Int,
    val key: Any?,
    val context: Any?,
) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        // Only the sign of the result counts: 5.3 gives 1, -0.2 gives -1, and a non-numeric result
        // or NaN gives 0.
        0 -> ValueConversions.toDoubleOrNull(
            (key as JsCallable).call(context as ParserContext, listOf(a, b))
        )?.let { kotlin.math.sign(it).toInt() } ?: 0
        else -> {
            @Suppress("UNCHECKED_CAST")
            val keySelector = key as (Any?) -> Any?
            val owner = context as JsKeySorter
            val left = keySelector(a)
            val right = keySelector(b)
            val operators = owner.jsOperators
            if (operators.evaluateRelational(left, "<", right)) {
                -1
            } else if (operators.evaluateRelational(left, ">", right)) {
                1
            } else {
                0
            }
        }
    }
}
