package com.calreren.sdk.util

/**
 * Rewrites a PHP date format into Unicode pattern letters, e.g. "Y-m-d H:i" becomes "yyyy-MM-dd
 * HH:mm".
 */
internal fun phpToUnicodeDateFormat(format: String): String {
    // Each character maps on its own, and anything unmapped passes through unchanged.
    return format.asSequence().map {
        when (it) {
            'd' -> "dd"
            'D' -> "EEE"
            'j' -> "d"
            'l' -> "EEEE"
            'F' -> "MMMM"
            'm' -> "MM"
            'M' -> "MMM"
            'n' -> "M"
            'Y' -> "yyyy"
            'y' -> "yy"
            'a' -> "a" // punt on some mapping differences
            'A' -> "a" // punt on some mapping differences
            'g' -> "h"
            'G' -> "H"
            'h' -> "hh"
            'H' -> "HH"
            'i' -> "mm"
            's' -> "ss"
            'v' -> "SSS"
            'e' -> "z" // punt on some mapping differences
            'O' -> "Z" // punt on some mapping differences
            'P' -> "XXX" // punt on some mapping differences
            'T' -> "z" // punt on some mapping differences
            // no equivalent, kept as is
            'N', 'S', 'w', 'z', 'W', 't', 'L', 'o', 'B', 'u', 'I', 'Z', 'c', 'r', 'U' -> it
            else -> it
        }
    }.joinToString("")
}
