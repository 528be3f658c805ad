/*
 * Holds a switch's thumb and track colours for its on and off states.
 */
package com.calreren.sdk.box

import com.calreren.sdk.util.JGOColor

internal data class SwitchStyle(
    val onThumbColor: JGOColor,
    val offThumbColor: JGOColor,
    val onTrackColor: JGOColor,
    val offTrackColor: JGOColor,
) {
    /**
     * The text names the class Style.
     */
    override fun toString(): String =
        "Style(onThumbColor=$onThumbColor, offThumbColor=$offThumbColor, onTrackColor=$onTrackColor, offTrackColor=$offTrackColor)"
}
