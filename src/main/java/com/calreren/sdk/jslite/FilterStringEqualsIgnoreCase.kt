/*
 * File-private predicate: a value's JS string must equal stringValue, ignoring case.
 */
package com.calreren.sdk.jslite

private class FilterStringEqualsIgnoreCase(
    private val jsOperators: JsValueOperators,
    private val stringValue: String,
) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean =
        jsOperators.toJsString(value, false).equals(stringValue, ignoreCase = true)
}
