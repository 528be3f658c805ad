/*
 * Coerces each item with coerceFn, then compares it to the fixed value with the relational
 * operator op through JsValueOperators.
 */
package com.calreren.sdk.jslite

internal class FilterRelationalPredicate(
    private val jsOperators: JsValueOperators,
    private val coerceFn: (Any?) -> Any?,
    private val value: Any?,
    private val op: String,
) : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean =
        jsOperators.evaluateRelational(
            coerceFn(item),
            op,
            value
        )
}
