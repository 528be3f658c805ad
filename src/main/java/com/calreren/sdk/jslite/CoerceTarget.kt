package com.calreren.sdk.jslite

/**
 * Target types for coercion.
 */
enum class CoerceTarget {
    /**
     * Selects the result type that FilterCoerceFn passes to coerceTo.
     */
    NUMBER,
    BOOLEAN,
    STRING,
    CURRENCY;

    /**
     * The empty companion lets extension members be called on the type name.
     */
    companion object
}
