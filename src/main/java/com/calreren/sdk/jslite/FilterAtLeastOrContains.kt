package com.calreren.sdk.jslite

import coil.decode.h_2

private class FilterAtLeastOrContains(
    private val value: Any?,
    private val jsOperators: JsValueOperators,
    private val stringValue: String,
) : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean {
        // A sequence matches an element equal to value. Anything else matches stringValue as a
        // case-sensitive substring.
        val itemSeq = h_2.P(item)
        return if (itemSeq != null) {
            itemSeq.indexOf(value) >= 0
        } else {
            jsOperators.toJsString(item, false).contains(stringValue, ignoreCase = false)
        }
    }
}
