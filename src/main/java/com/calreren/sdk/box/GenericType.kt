package com.calreren.sdk.box

/** A coercer that keeps values of type [T] and turns anything else into null. */
inline fun <reified T> GenericType(): (Any?) -> Any? = { it as? T }
