package com.calreren.sdk.util

/**
 * A rule that accepts only the characters in [chars]
 */
public class AllowedCharMatcher(private val chars: String) : CharacterRule() {
    /**
     * A space is spelled out, so "AB " is described as "AB or space".
     */
    private val description = when {
        chars.contains(' ') -> "${chars.filter { it != ' ' }} or space"
        else -> chars
    }
    override fun matches(char: Char): Boolean = char in chars
    override fun describe(): String = description
}
