package com.calreren.sdk.box.params

import kotlinx.serialization.Serializable

/**
 * Wire names come from JGOOrientationTypeSerializer, not from these constant names.
 */
@Serializable(with = JGOOrientationTypeSerializer::class)
public enum class JGOOrientationType { PORTRAIT, LANDSCAPE, ANY }
