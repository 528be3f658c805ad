/*
 * Tests whether an item holds the value. Items that convert to a sequence are searched by
 * equality; any other item is turned into a JS string and checked case-sensitively for
 * stringValue.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions

internal class FilterAtLeastOrContains(
    private val value: Any?,
    private val jsOperators: JsValueOperators,
    private val stringValue: String,
) : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean {
        val itemSeq = ValueConversions.toSequenceOrNull(item)
        return if (itemSeq != null) {
            itemSeq.indexOf(value) >= 0
        } else {
            jsOperators.toJsString(item, false).contains(stringValue, ignoreCase = false)
        }
    }
}
