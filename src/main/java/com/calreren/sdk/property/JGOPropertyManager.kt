package com.calreren.sdk.property

/** Knows which property is active: the app's own. */
class JGOPropertyManager(private val app: App) {
    fun getActivePropertyCode(): PropertyCode = app.property.propertyCode

    /** Whether [code] is a property the app knows: its own. */
    fun hasProperty(code: PropertyCode): Boolean = app.property.propertyCode == code
}
