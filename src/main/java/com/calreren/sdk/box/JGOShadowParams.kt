/*
 * Holds a shadow's x and y offset, radius and colour; DEFAULT has zero offset and radius, in
 * black.
 */
package com.calreren.sdk.box

import com.calreren.sdk.util.JGOColor

internal data class JGOShadowParams(
    val x: Float,
    val y: Float,
    val radius: Float,
    val color: JGOColor,
) {
    companion object {
        val DEFAULT = JGOShadowParams(0f, 0f, 0f, JGOColor.BLACK)
    }
}
