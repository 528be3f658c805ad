package com.calreren.sdk.util

object SdkUtils {
    /** Equality that also compares the contents of arrays, nested ones included. */
    fun deepEquals(a: Any?, b: Any?): Boolean = java.util.Objects.deepEquals(a, b)
}
