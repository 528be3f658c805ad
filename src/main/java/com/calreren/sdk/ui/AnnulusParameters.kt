/*
 * Reads an AnnulusBox's ring settings once, at construction, into plain values: start angle, arc,
 * thickness, radius, cap rounding and colour. Each value comes from the box's default evaluation,
 * so an existing instance does not see later changes to the box. Equality and hashing cover all
 * seven fields.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.AnnulusBox
import com.calreren.sdk.util.Colors
import com.calreren.sdk.util.JGOColor

public class AnnulusParameters(annulusBox: AnnulusBox) {
    /**
     * The evaluated default must be a Number, or the cast throws; it is widened to Double and then
     * narrowed to Float.
     */
    public val startAngle: Float = (annulusBox.startAngle.evaluateDefault() as Number).toDouble().toFloat()
    public val arc: Float = (annulusBox.arc.evaluateDefault() as Number).toDouble().toFloat()
    public val thickness: Float = (annulusBox.thickness.evaluateDefault() as Number).toDouble().toFloat()
    /**
     * Cap rounding defaults must evaluate to a Boolean, or the cast throws.
     */
    public val roundingStartCap: Boolean = annulusBox.startCapRounding.evaluateDefault() as Boolean
    public val roundingEndCap: Boolean = annulusBox.endCapRounding.evaluateDefault() as Boolean
    public val radius: Float = (annulusBox.radius.evaluateDefault() as Number).toDouble().toFloat()
    /**
     * The colour must evaluate to a String; if JGOColor.parse returns null for it, the colour
     * falls back to black.
     */
    public val color: JGOColor = JGOColor.parse(annulusBox.color.evaluateDefault() as String) ?: Colors.black

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnnulusParameters) return false

        // compareTo keeps equality consistent with Float.hashCode; for example, two NaN angles
        // compare equal.
        if (startAngle.compareTo(other.startAngle) != 0) return false
        if (arc.compareTo(other.arc) != 0) return false
        if (thickness.compareTo(other.thickness) != 0) return false
        if (roundingStartCap != other.roundingStartCap) return false
        if (roundingEndCap != other.roundingEndCap) return false
        if (radius.compareTo(other.radius) != 0) return false
        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startAngle.hashCode()
        result = 31 * result + arc.hashCode()
        result = 31 * result + thickness.hashCode()
        result = 31 * result + roundingStartCap.hashCode()
        result = 31 * result + roundingEndCap.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }

    override fun toString(): String {
        return "JGOAnnulusParameters(" +
                "mStartAngle=$startAngle, " +
                "mArc=$arc, " +
                "thickness=$thickness, " +
                "roundingStartCap=$roundingStartCap, " +
                "roundingEndCap=$roundingEndCap, " +
                "radius=$radius, " +
                "color=$color)"
    }
}
