/*
 * Parameters of a radial gradient: two colours, a start offset and radius.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.Offset
import com.calreren.sdk.util.JGOColor

internal data class JGORadialGradientParameters(
    val startColor: JGOColor,
    val endColor: JGOColor,
    val start: Offset,
    val radius: Float,
)
