/*
 * Holds a fixed position, size and padding for a box as a BoxStyle, and reports the padding as its
 * resolved style; instances compare by value, so two layouts with the same numbers are
 * interchangeable.
 */
package com.calreren.sdk.ui

public class AbsoluteLayout(
    public val x: Float,
    public val y: Float,
    public val width: Float,
    public val height: Float,
    public val padding: EdgeInsets
) : BoxStyle() {
    public companion object {}

    override fun resolveStyle(): EdgeInsets = padding

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbsoluteLayout) return false

        // Float.compareTo is used rather than ==, so NaN equals NaN and -0.0 differs from 0.0,
        // which keeps equality in step with Float.hashCode below.
        if (x.compareTo(other.x) != 0) return false
        if (y.compareTo(other.y) != 0) return false
        if (width.compareTo(other.width) != 0) return false
        if (height.compareTo(other.height) != 0) return false
        if (padding != other.padding) return false

        return true
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + padding.hashCode()
        return result
    }

    override fun toString(): String {
        return "AbsoluteLayout(x=$x, y=$y, width=$width, height=$height, padding=$padding)"
    }
}
