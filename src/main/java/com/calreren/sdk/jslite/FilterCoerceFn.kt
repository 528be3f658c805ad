/*
 * Coerces each value to the fixed target type through the lookup's coerceTo.
 */
package com.calreren.sdk.jslite

internal class FilterCoerceFn(
    private val lookup: JGOSpecialFunctionLookup,
    private val target: CoerceTarget,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = lookup.coerceTo(value, target)
}
