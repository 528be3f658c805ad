package com.calreren.sdk.box.params

import kotlinx.serialization.Serializable

/**
 * Wire names come from JGOOrientationTypeSerializer, not from these constant names.
 */
@Serializable(with = JGOOrientationTypeSerializer::class)
public enum class JGOOrientationType { PORTRAIT, LANDSCAPE, ANY; companion object }

/** The names the main screen's view model gives the locks. */
val JGOOrientationType.Companion.OT_PORTRAIT get() = JGOOrientationType.PORTRAIT
val JGOOrientationType.Companion.OT_LANDSCAPE get() = JGOOrientationType.LANDSCAPE
