/*
 * Inverts the wrapped predicate's result, which must be a Boolean.
 */
package com.calreren.sdk.jslite

internal class FilterNegatedPredicate(
    private val negatablePredicate: (Any?) -> Any?,
) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = !(negatablePredicate(value) as Boolean)
}
