/*
 * Holds a placeholder's text together with its color.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.util.JGOColor

data class JGOPlaceholderDescription(
    val text: String,
    val color: JGOColor,
)
