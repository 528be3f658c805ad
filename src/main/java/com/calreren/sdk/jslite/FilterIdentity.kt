/*
 * Returns each value unchanged, acting as a no-op transform in filters.
 */
package com.calreren.sdk.jslite

internal object FilterIdentity : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = value
}
