package com.calreren.sdk.jslite

private object LegacyIdentity : (Any?) -> Any? {
    /**
     * Returns the value unchanged, null included.
     */
    override fun invoke(value: Any?): Any? = value
}
