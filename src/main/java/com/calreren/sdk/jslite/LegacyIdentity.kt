/*
 * Returns each value unchanged as the default legacy key function.
 */
package com.calreren.sdk.jslite

internal object LegacyIdentity : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = value
}
