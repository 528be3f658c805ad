/*
 * Analytics event for the screen being shown, compared and hashed by both its name and its id.
 */
package com.calreren.sdk.report

class ScreenViewEvent(val screenName: String, val screenId: String) : AnalyticsEvent {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScreenViewEvent) return false
        if (screenName != other.screenName) return false
        if (screenId != other.screenId) return false
        return true
    }

    override fun hashCode(): Int {
        // Computes 31 * name hash + id hash, so swapping name and id usually gives a different
        // result.
        var result = screenName.hashCode()
        result = 31 * result + screenId.hashCode()
        return result
    }

    override fun toString(): String = "ScreenView(screenName=$screenName, screenId=$screenId)"
}
