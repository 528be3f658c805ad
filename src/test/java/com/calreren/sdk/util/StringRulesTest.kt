/*
 * Tests JGOStringUtils helpers and the character rules that validation uses.
 */
package com.calreren.sdk.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class StringRulesTest {
    @Test fun loosePermutationsSwapEveryOAndZero() {
        // Each O or 0 may be either, so "O0" yields 2 × 2 = 4 variants in the order shown; a
        // string with neither yields only itself.
        assertEquals(listOf("O0", "OO", "00", "0O"), JGOStringUtils.loosePermutations("O0").toList())
        assertEquals(listOf("abc"), JGOStringUtils.loosePermutations("abc").toList())
        val matches = JGOStringUtils.findMatchesInPermutations("BO0K-1O", Regex("\\d+"))
        assertEquals(listOf("0", "1"), matches.map { it.value })
        assertEquals(listOf("10"), JGOStringUtils.findMatchesInPermutations("OO-1O", Regex("\\d\\d")).map { it.value })
        assertEquals(emptyList<MatchResult>(), JGOStringUtils.findMatchesInPermutations("abc", Regex("\\d")))
    }

    @Test fun csvAndFixedDigits() {
        // Items are trimmed and empty ones between commas kept; all-blank input gives an empty
        // list.
        assertEquals(listOf("a", "", "b"), JGOStringUtils.splitCsv(" a ,, b"))
        assertEquals(emptyList<String>(), JGOStringUtils.splitCsv("  "))
        assertEquals("0.050", JGOStringUtils.toFixed(0.05f, 3))
        assertEquals("-1.25", JGOStringUtils.toFixed(-1.25f, 2))
        // 2.5 rounds up to 3 at zero digits.
        assertEquals("3", JGOStringUtils.toFixed(2.5f, 0))
        // Infinity is written as text, and a negative digit count throws.
        assertEquals("-Infinity", JGOStringUtils.toFixed(Float.NEGATIVE_INFINITY, 2))
        assertThrows(IllegalArgumentException::class.java) { JGOStringUtils.toFixed(1f, -1) }
    }

    @Test fun characterRulesAcceptTheirAsciiSets() {
        // Only ASCII counts: é is neither letter nor special character, and space is not special.
        assertEquals("!", "a1! é".filter { SpecialCharacterRule.INSTANCE.matches(it) })
        assertEquals("1", "a1! é".filter { DigitRule.INSTANCE.matches(it) })
        assertEquals("a", "aÄé B".filter { LowerCaseRule.INSTANCE.matches(it) })
        assertEquals("B", "aÄé B".filter { UpperCaseRule.INSTANCE.matches(it) })
        // Space counts as printable; the newline and é do not.
        assertEquals("a1! ", "a1! é\n".filter { PrintableAsciiRule.INSTANCE.matches(it) })
        val allowed = AllowedCharMatcher("AB ")
        // describe lists the allowed letters and names the space as "or space".
        assertEquals("AB or space", allowed.describe())
        assertEquals("AB ", "AxB C".filter { allowed.matches(it) })
    }
}
