package com.calreren.sdk.property

/** Knows which property is active: the app's own. */
class JGOPropertyManager(private val app: App) {
    fun getActivePropertyCode(): PropertyCode = app.property.propertyCode
    val activePropertyCode: PropertyCode @JvmName("activePropertyCode") get() = getActivePropertyCode()

    /** The property the app shows: its own. */
    fun getActiveProperty(): JGOProperty = app.property

    /** Whether [code] is a property the app knows: its own. */
    fun hasProperty(code: PropertyCode): Boolean = app.property.propertyCode == code

    /** The property with [code], when the app knows it; null else. */
    fun getProperty(code: PropertyCode): JGOProperty? = app.property.takeIf { hasProperty(code) }
}
