/*
 * Pairs a size and an offset in Dp, with ZERO as an empty size at the origin.
 */
package com.calreren.sdk.box

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize

internal data class DpBounds(
    val size: DpSize,
    val offset: DpOffset,
) {
    companion object {
        val ZERO = DpBounds(DpSize.Zero, DpOffset.Zero)
    }
}
