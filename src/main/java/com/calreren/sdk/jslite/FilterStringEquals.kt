/*
 * File-private predicate: a value's JS string must equal stringValue exactly, case included.
 */
package com.calreren.sdk.jslite

private class FilterStringEquals(
    private val jsOperators: JsValueOperators,
    private val stringValue: String,
) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean =
        jsOperators.toJsString(value, false).equals(stringValue, ignoreCase = false)
}
