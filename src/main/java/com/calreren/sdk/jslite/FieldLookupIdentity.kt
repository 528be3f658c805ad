/*
 * Returns each value unchanged, for cases where no field lookup applies.
 */
package com.calreren.sdk.jslite

internal object FieldLookupIdentity : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = value
}
