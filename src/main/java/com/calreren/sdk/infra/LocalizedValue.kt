package com.calreren.sdk.infra

/** The arguments of a localized message: named ([TransformableMap]) or positional ([TransformableList]). */
sealed interface LocalizedValue {
    fun transform(transform: (Any?) -> Any?): LocalizedValue
}
