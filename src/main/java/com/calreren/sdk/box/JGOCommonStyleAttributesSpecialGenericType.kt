package com.calreren.sdk.box

import com.calreren.sdk.util.JGOColor

/** Casts a raw attribute value to a colour, or null when it has another type. */
internal val colorTypeCast: (Any?) -> JGOColor? = { it as? JGOColor }
