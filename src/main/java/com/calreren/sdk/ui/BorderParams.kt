package com.calreren.sdk.ui

import com.calreren.sdk.box.params.Padding
import com.calreren.sdk.util.JGOColor

/**
 * Widths and colors are set per side, so each edge can differ.
 */
data class BorderParams (
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val leftColor: JGOColor?,
    val topColor: JGOColor?,
    val rightColor: JGOColor?,
    val bottomColor: JGOColor?,
) {
    /** Borders of the widths [widths], all of the colour [color] (a box's view draws them so). */
    constructor(widths: Padding, color: JGOColor) :
        this(widths.left, widths.top, widths.right, widths.bottom, color, color, color, color)

    companion object {}

    /**
     * Prints the JGO-prefixed name, not the class name.
     */
    override fun toString(): String =
        "JGOBorderParams(left=$left, top=$top, right=$right, bottom=$bottom, leftColor=$leftColor, " +
            "topColor=$topColor, rightColor=$rightColor, bottomColor=$bottomColor)"
}
