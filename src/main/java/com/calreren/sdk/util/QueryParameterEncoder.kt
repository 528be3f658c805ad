/*
 * Renders a pair as one query parameter, percent-encoding both sides. A null value gives the key
 * alone; with spaceToPlus, ("a b", null) becomes "a+b".
 */
package com.calreren.sdk.util

import io.ktor.http.encodeURLParameter

internal class QueryParameterEncoder(
    private val spaceToPlus: Boolean
) : (Pair<String, String?>) -> CharSequence {
    override operator fun invoke(it: Pair<String, String?>): CharSequence {
        return it.first.encodeURLParameter(spaceToPlus) +
                if (it.second != null) "=" + it.second.toString().encodeURLParameter(spaceToPlus) else ""
    }
}
