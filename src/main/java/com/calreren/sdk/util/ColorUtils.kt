package com.calreren.sdk.util

object ColorUtils {
    /** JS Math.round: to the nearest whole number, halves up (2.5 gives 3, -2.5 gives -2). */
    fun roundValue(value: Double): Long = Math.round(value)

    /** The colour as an Android ARGB int (the barcode view's filter reads its channels). */
    fun toColorInt(color: JGOColor): Int = color.toArgb()
}
