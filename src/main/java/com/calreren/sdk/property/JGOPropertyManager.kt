package com.calreren.sdk.property

import com.calreren.sdk.util.EventChannel

/** Knows which property is active: the app's own, until the app shell switches to another ([setActiveProperty]). */
class JGOPropertyManager(private val app: App) {
    private var active: JGOProperty = app.property

    /** Each property the app switches to. */
    val propertyChanges = EventChannel<JGOProperty>()

    fun getActivePropertyCode(): PropertyCode = active.propertyCode
    val activePropertyCode: PropertyCode @JvmName("activePropertyCode") get() = getActivePropertyCode()

    /** The property the app shows. */
    fun getActiveProperty(): JGOProperty = active
    val activeProperty: JGOProperty @JvmName("activeProperty") get() = active

    /** Makes [property] the one the app shows (JGOLifecycle.changeProperty). */
    fun setActiveProperty(property: JGOProperty) {
        active = property
        propertyChanges.emit(property)
    }

    /** Whether [code] is a property the app knows: its own. */
    fun hasProperty(code: PropertyCode): Boolean = app.property.propertyCode == code

    /** The property with [code], when the app knows it; null else. */
    fun getProperty(code: PropertyCode): JGOProperty? = app.property.takeIf { hasProperty(code) }
}
