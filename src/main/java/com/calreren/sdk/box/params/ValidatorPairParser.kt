/*
 * Turns a regex match into a pair of its first and second capture groups, each trimmed, so groups
 * " min " and "3 " give ("min", "3").
 */
package com.calreren.sdk.box.params

import kotlin.text.MatchResult

public object ValidatorPairParser :
    (MatchResult) -> Pair<String, String>
{
    override fun invoke(it: MatchResult): Pair<String, String> {
        val leftToken = it.groupValues[1].trim()
        val rightToken = it.groupValues[2].trim()
        return leftToken to rightToken
    }
}
