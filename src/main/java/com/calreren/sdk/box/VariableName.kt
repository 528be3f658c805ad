package com.calreren.sdk.box

/**
 * A string used to look up variable values
 */
internal data class VariableName(val key: String) : Comparable<VariableName> {
    /**
     * Compare based on the key string.
     */
    override fun compareTo(other: VariableName): Int {
        // Ordering and equality both use only key.
        return key.compareTo(other.key)
    }

    /**
     * Returns the bare key, so string templates embed just the key.
     */
    override fun toString(): String {
        return key
    }
}
