/*
 * Runs one JS array method, chosen by kind, over a fixed list. The callback always gets the
 * context stored at lookup, not the one passed to call. The predicate-style kinds pass the
 * callback only the element. Map, reduce and filter also pass the index and the whole list.
 * ValueConversions.isTruthy decides how callback results count.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.parsers.ParserContext

class ArrayMethodCallable(
    val items: List<Any?>,
    val context: ParserContext,
    val kind: Int,
) : JsCallable {
    // kinds:
    // 0: every
    // 1: some
    // 2: find
    // 3: findLast
    // 4: findIndex
    // 5: findLastIndex
    // 6: sort
    // 7: map
    // 8: reduce
    // 9: filter
    override fun call(parserContext: ParserContext, args: List<Any?>): Any? = when (kind) {
        0 -> {
            val fn = args.getOrNull(0) as? JsCallable ?: throw JGOJsLookupError("Array.every() requires a function")
            // Stops at the first falsy result; an empty list gives true.
            items.all { ValueConversions.isTruthy(fn.call(context, listOf(it))) }
        }
        1 -> {
            val fn = args.getOrNull(0) as? JsCallable ?: throw JGOJsLookupError("Array.some() requires a function")
            // Stops at the first truthy result; an empty list gives false.
            items.any { ValueConversions.isTruthy(fn.call(context, listOf(it))) }
        }
        2 -> {
            val fn = args.getOrNull(0) as? JsCallable ?: throw JGOJsLookupError("Array.find() requires a function")
            items.find { ValueConversions.isTruthy(fn.call(context, listOf(it))) }
        }
        3 -> {
            val fn = args.getOrNull(0) as? JsCallable ?: throw JGOJsLookupError("Array.findLast() requires a function")
            items.findLast { ValueConversions.isTruthy(fn.call(context, listOf(it))) }
        }
        4 -> {
            val fn = args.getOrNull(0) as? JsCallable ?: throw JGOJsLookupError("Array.findIndex() requires a function")
            // Gives -1 when no element matches, as indexOfLast does below.
            items.indexOfFirst { ValueConversions.isTruthy(fn.call(context, listOf(it))) }
        }
        5 -> {
            val fn = args.getOrNull(0) as? JsCallable ?: throw JGOJsLookupError("Array.findLastIndex() requires a function")
            items.indexOfLast { ValueConversions.isTruthy(fn.call(context, listOf(it))) }
        }
        // Without a function argument JsDefaultComparator orders the elements; either way a new
        // sorted list is returned and items is left as it was.
        6 -> {
            val fn = args.getOrNull(0)
            if (fn is JsCallable) {
                items.sortedWith(ComparatorFunction(0, fn, context))
            } else {
                items.sortedWith(JsDefaultComparator)
            }
        }
        7 -> {
            val fn = args.getOrNull(0) as? JsCallable ?: throw JGOJsLookupError("Array.map() requires a function or string")
            items.mapIndexed { index, it -> fn.call(context, listOf(it, index, items)) }
        }
        8 -> {
            val fn = args.getOrNull(0) as? JsCallable ?: throw JGOJsLookupError("Array.reduce() requires a function")
            // Any second argument counts as the initial value, even null; without one, the first
            // element seeds the accumulator, and an empty list makes reduceIndexed throw.
            if (args.size > 1) {
                items.foldIndexed(args.getOrNull(1)) { index, acc, item ->
                    fn.call(context, listOf(acc, item, index, items))
                }
            } else {
                items.reduceIndexed { index, acc, item ->
                    fn.call(context, listOf(acc, item, index, items))
                }
            }
        }
        else -> {
            val fn = args.getOrNull(0) as? JsCallable ?: throw JGOJsLookupError("Array.filter() requires a function")
            items.filterIndexed { index, it ->
                ValueConversions.isTruthy(fn.call(context, listOf(it, index, items)))
            }
        }
    }
}
