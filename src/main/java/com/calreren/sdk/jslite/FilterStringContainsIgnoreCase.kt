/*
 * Converts each value to a JS string and checks, ignoring case, whether it contains stringValue.
 */
package com.calreren.sdk.jslite

internal class FilterStringContainsIgnoreCase(
    private val jsOperators: JsValueOperators,
    private val stringValue: String
) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean =
        jsOperators.toJsString(value, false).contains(stringValue, ignoreCase = true)
}
