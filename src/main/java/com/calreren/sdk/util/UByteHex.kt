/*
 * Formats an unsigned byte as two lowercase hex digits; for example, 10 gives "0a".
 */
package com.calreren.sdk.util

internal fun UByte.toHex(): CharSequence {
    return toInt()
        .and(0xFF)
        .toString(16)
        .padStart(2, '0')
}
