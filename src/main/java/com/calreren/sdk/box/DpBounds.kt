package com.calreren.sdk.box

/**
 * Size plus offset in dp. ZERO pairs a zero size with a zero offset.
 */
internal data class DpBounds(
    val size: DpSize,
    val offset: DpOffset,
) {
    companion object {
        val ZERO = DpBounds(DpSize.ZERO, DpOffset.ZERO)
    }
}
