/*
 * Holds a list of span entries, any of them possibly null, as span content.
 */
package com.calreren.sdk.box

data class DynamicSpans(
    val spans: List<Any?>
) : SpanContent {
    override fun toString(): String = "Dynamic(spans=$spans)"
}
