/*
 * Keeps only values contained in the given set, by its equality.
 */
package com.calreren.sdk.jslite

internal class FilterSetMembership(
    private val set: Set<Any?>,
) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = set.contains(value)
}
