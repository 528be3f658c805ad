package com.calreren.sdk.box.params

/** JGOTextValidationType's companion: the type a JSON key names. */
class TextValidationTypeCompanion {
    /** The type whose JSON key is [key] (spaces around it aside); null for no type. */
    fun fromJsonValue(key: String): JGOTextValidationType? = JGOTextValidationType.values().firstOrNull { it.jsonValue == key.trim() }
}
