package com.calreren.sdk.jslite

/**
 * A lookup that fails: [NOT_FOUND] (shared, without a stack trace) when a resolver does not know
 * a name, or a failure with its message ("Array.map() requires a function or string").
 */
class JGOJsLookupError(message: String? = null) : RuntimeException(message, null, false, false) {
    companion object {
        @JvmField
        val NOT_FOUND = JGOJsLookupError("not found")

        /** The names FormObject and the special functions give it. */
        val notFound: JGOJsLookupError get() = NOT_FOUND
        val instance: JGOJsLookupError get() = NOT_FOUND
    }
}
