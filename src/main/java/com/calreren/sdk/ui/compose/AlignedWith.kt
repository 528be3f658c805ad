/*
 * Lazily yields index pairs across both strings, advancing the other string's index only when the
 * characters match.
 */
package com.calreren.sdk.ui.compose

internal fun String.alignedWith(other: String) = sequence {
    var i = 0 // this
    var j = 0 // other
    while (i < length && j < other.length) {
        yield(i to j)
        if (this@alignedWith[i] == other[j]) {
            j += 1
        }
        i += 1
    }
}
