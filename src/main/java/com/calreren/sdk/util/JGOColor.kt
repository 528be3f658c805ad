/*
 * Holds a colour as a checked "#RRGGBB" or "#RRGGBBAA" hex string, reads each channel from fixed
 * character positions, and makes new colours by rewriting that string. Equality and hashing use
 * the string exactly as written, so "#000000" and "#000000FF" are different colours.
 */
package com.calreren.sdk.util

public class JGOColor(public val hexCode: String) {
    public companion object {
        @JvmField public val TRANSPARENT: JGOColor = JGOColor("#00000000")
        @JvmField public val BLACK: JGOColor = JGOColor("#000000")
        @JvmField public val WHITE: JGOColor = JGOColor("#FFFFFF")
        @JvmField public val BLUE: JGOColor = JGOColor("#0000FF")

        /** The colour a spec string names, or null (see ColorParser). */
        public fun parse(string: String): JGOColor? = ColorParser.parse(string)
    }

    init {
        val isValidColorCode = hexCode.isNotBlank() && hexCode[0] == '#' &&
                (hexCode.length == 7 || hexCode.length == 9) && hexCode.substring(1).toLongOrNull(16) != null
        if (!isValidColorCode) {
            throw IllegalArgumentException("Hex color code must be in #RRGGBB or #RRGGBBAA format")
        }
    }

    /** The name the renderers give the hex code. */
    public val hex: String get() = hexCode

    public fun red(): Int = hexCode.substring(1, 3).toInt(16)

    public fun green(): Int = hexCode.substring(3, 5).toInt(16)

    public fun blue(): Int = hexCode.substring(5, 7).toInt(16)

    /**
     * A six-digit code has no alpha byte and counts as fully opaque, 255.
     */
    public fun alpha(): Int = if (hexCode.length == 9) {
        hexCode.substring(7, 9).toInt(16)
    } else {
        255
    }

    /**
     * HSL lightness is the mean of the largest and smallest channel scaled to 0..1; for example,
     * #FF0000 gives (0 + 1) / 2 = 0.5.
     */
    public fun lightness(): Float {
        val r = red()
        val g = green()
        val b = blue()
        val min = minOf(r, g, b)
        val max = maxOf(r, g, b)
        return (min / 255f + max / 255f) / 2
    }

    public fun withAlpha(alpha: Double): JGOColor {
        return JGOColor(
            buildString {
                append(hexCode.substring(0, 7))
                // Scales alpha from 0..1 to a byte and clamps it; for example, 0.5 gives 127,
                // written "7f". Taking the first seven characters drops any earlier alpha.
                append(((alpha * 255).toInt().coerceAtLeast(0).coerceAtMost(255).toString(16)).padStart(2, '0'))
            }
        )
    }

    override fun toString(): String = hexCode

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JGOColor) return false
        if (hexCode != other.hexCode) return false
        return true
    }

    override fun hashCode(): Int {
        return hexCode.hashCode()
    }
}

/** The colour as an Android ARGB int. */
fun JGOColor.toArgb(): Int = android.graphics.Color.argb(alpha(), red(), green(), blue())
