package com.calreren.sdk.property

/** One property: its code and its configuration (AppConfig.PROP_CONFIG). */
class JGOProperty(code: String, val config: Map<String, String>) {
    val propertyCode: PropertyCode = PropertyCode(code)
}
