package com.calreren.sdk.box

/** Casts a raw attribute value to a stack, or null when it has another type. */
internal val stackTypeCast: (Any?) -> Stack? = { it as? Stack }
