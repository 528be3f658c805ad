package com.calreren.sdk.box.params

/** Lookups of node attributes by their JSON names. */
object JGONodeAttributes {
    /** Whether [name] is the JSON name of the attribute [key]; NONE is no attribute, so no name is its. */
    fun hasAttribute(name: String, key: JGONodeAttributeKey): Boolean = key != JGONodeAttributeKey.NONE && key.jsonName == name

    /** The scene TTL monitor's name for [hasAttribute]. */
    fun matches(name: String, key: JGONodeAttributeKey): Boolean = hasAttribute(name, key)
}
