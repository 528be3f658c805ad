package com.calreren.sdk.util

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToLong

public object JGOStringUtils {
    private val looseCharSwaps = mapOf(
        'O' to '0',
        '0' to 'O'
    )

    /**
     * Prepare permutations of [text] by
     * applying looseCharSwaps
     */
    public fun loosePermutations(text: String): Sequence<String> = sequence {
        // Yield the original first to minimize regex operations
        // in the normal case where loose permutations aren't required
        yield(text)

        // Only 'O' and '0' get a second option, so k such characters give 2^k strings.
        val permutations = text.map { char ->
            listOfNotNull(char, looseCharSwaps[char])
        }

        // Cartesian product. For "O0" it builds O0, OO, 00, 0O. The original is skipped below
        // because it was already yielded.
        permutations.fold(listOf(listOf<Char>())) { acc, item ->
            acc.flatMap { a -> item.map { x -> a + x } }
        }.forEach {
            val permutation = it.joinToString("")
            if (permutation != text) {
                yield(permutation)
            }
        }
    }

    /**
     * Find all matches of [regex] in the first of the [loosePermutations] of [text]
     * that has any match.
     */
    public fun findMatchesInPermutations(text: String, regex: Regex): List<MatchResult> {
        // Stops at the first string with a match and returns an empty list when none match.
        return loosePermutations(text).asSequence().firstNotNullOfOrNull {
            regex.findAll(it).let {
                matches -> if (matches.none()) null else matches
            }?.toList()
        } ?: listOf()
    }

    /**
     * Split an arbitrary-length CSV string into components.
     * Leading and trailing whitespace of each component is trimmed.
     */
    public fun splitCsv(csv: String): List<String> {
        // Without this, a blank input would give one empty component. Empty fields stay, so "a,,b"
        // gives a, "", b.
        if (csv.isBlank()) return listOf()
        return csv.split(",").map { it.trim() }
    }

    /**
     * Format [number] with exactly [digits] digits after the decimal point.
     */
    public fun toFixed(number: Number, digits: Int): String {
        val value = number.toDouble()
        require(digits >= 0)
        if (value.isNaN()) {
            return "NaN"
        }
        if (value.isInfinite()) {
            return if (value < 0f) "-Infinity" else "Infinity"
        }
        if (digits == 0) {
            // Ties round toward positive infinity here, so -2.5f gives -2.
            return value.roundToLong().toString()
        }
        // Scales the magnitude: 0.05 with 3 digits gives 50, padded to "0050", then "0.050".
        // Padding keeps one digit before the point.
        val scaled = (10.0.pow(digits) * abs(value)).roundToLong().toString().padStart(digits + 1, '0')
        return buildString {
            // The sign comes from value, so -0.001 with 2 digits gives "-0.00".
            append(if (value < 0f) "-" else "")
            append(scaled.substring(0, scaled.length - digits))
            append('.')
            append(scaled.substring(scaled.length - digits))
        }
    }
}
