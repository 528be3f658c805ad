/*
 * Coerces each item with coerceFn, then applies the equality operator op against the fixed value
 * through JsValueOperators.
 */
package com.calreren.sdk.jslite

internal class FilterEqualsPredicate(
    private val jsOperators: JsValueOperators,
    private val coerceFn: (Any?) -> Any?,
    private val value: Any?,
    private val op: String,
) : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean =
        jsOperators.evaluateEquality(
            coerceFn(item),
            op,
            value
        )
}
