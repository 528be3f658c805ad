package com.calreren.sdk.ui

/**
 * The label may be null, but a role is always given.
 */
public data class JGOAccessibilityTraits(
    val label: String?,
    val role: Role
)
