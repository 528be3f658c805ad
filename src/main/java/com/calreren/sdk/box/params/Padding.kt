package com.calreren.sdk.box.params

/** Widths along the four edges of a box, in dp: its padding, or its borders. */
data class Padding(val left: Float, val top: Float, val right: Float, val bottom: Float)
