/*
 * Extracts a field from each value and feeds it to the predicate; a non-Boolean result throws
 * ClassCastException.
 */
package com.calreren.sdk.jslite

internal class FilterFieldPredicate(
    private val predicate: (Any?) -> Any?,
    private val field: (Any?) -> Any?,
) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = predicate(field(value)) as Boolean
}
