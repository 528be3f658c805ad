package com.calreren.sdk.box

import com.calreren.sdk.util.JGOColor

/**
 * How a slider box is drawn: the way it runs, the colours of its thumb and of its track before
 * (active) and after (inactive) the thumb, and its steps between the ends (0: continuous).
 */
internal data class SliderStyle(
    val orientation: SliderBox.Orientation,
    val thumbColor: JGOColor,
    val activeTrackColor: JGOColor,
    val inactiveTrackColor: JGOColor,
    val steps: Int,
)
