/*
 * Pairs an optional accessibility label with a role.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.ui.`JGOAccessibilityTraits$Role` as Role

public data class JGOAccessibilityTraits(
    val label: String?,
    val role: Role
)
