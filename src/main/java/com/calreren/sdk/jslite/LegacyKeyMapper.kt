/*
 * Maps a value to a list of every key function's result, in order.
 */
package com.calreren.sdk.jslite

internal class LegacyKeyMapper(
    private val keys: List<(Any?) -> Any?>,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = keys.map { it.invoke(value) }
}
