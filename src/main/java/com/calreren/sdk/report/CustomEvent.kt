/*
 * Analytics event made of a possibly null name and a data map, where equality and hashing use both
 * values.
 */
package com.calreren.sdk.report

class CustomEvent(val eventName: String?, val eventData: Map<*, *>) : AnalyticsEvent {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomEvent) return false
        if (eventName != other.eventName) return false
        if (eventData != other.eventData) return false
        return true
    }

    override fun hashCode(): Int {
        // A null name counts as 0, so a null name with an empty map hashes to 31 * 0 + 0 = 0.
        var result = eventName?.hashCode() ?: 0
        result = 31 * result + eventData.hashCode()
        return result
    }

    override fun toString(): String =
        "Custom(eventName=$eventName, eventData=${coil.decode.h_2.Q(coil.decode.h_2.r, eventData)})"
}
