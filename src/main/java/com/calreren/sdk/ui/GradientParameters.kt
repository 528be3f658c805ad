/*
 * Resolves a gradient box's colour, opacity and direction expressions once, with the default
 * parsing context, into fixed values a view can draw. Equality and hashing use only those resolved
 * values, so boxes that resolve alike compare equal.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOGradientBox
import com.calreren.sdk.box.GradientBox.Angle
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.Colors
import com.calreren.sdk.util.JGOColor

internal class GradientParameters(box: JGOGradientBox) {
    val startColor: JGOColor
    val endColor: JGOColor
    val gradientAngle: Angle

    init {
        // An unparseable or missing colour falls back to the default; its alpha is scaled by the
        // opacity, e.g. alpha 255 with opacity 0.5 gives 255 / 255.0 * 0.5 = 0.5. The opacity must
        // evaluate to a number, or the cast throws.
        startColor = (JGOColor.parse(box.startColor.evaluate(ParserContext.DEFAULT) as String?) ?: Colors.defaultGradientStart)
            .withAlpha(
                (JGOColor.parse(box.startColor.evaluate(ParserContext.DEFAULT) as String?) ?: Colors.defaultGradientStart)
                    .alpha() / 255.0 * (box.startOpacity.evaluateDefault() as Number).toDouble(),
            )
        endColor = (JGOColor.parse(box.endColor.evaluate(ParserContext.DEFAULT) as String?) ?: Colors.defaultGradientEnd)
            .withAlpha(
                (JGOColor.parse(box.endColor.evaluate(ParserContext.DEFAULT) as String?) ?: Colors.defaultGradientEnd)
                    .alpha() / 255.0 * (box.endOpacity.evaluateDefault() as Number).toDouble(),
            )
        // Names are matched case-insensitively; start and end map like left and right, and a
        // missing or unknown name gives DOWN.
        gradientAngle = when ((box.angle.evaluateDefault() as String?)?.lowercase()) {
            "up" -> Angle.GRADIENT_ANGLE_UP
            "down" -> Angle.GRADIENT_ANGLE_DOWN
            "left" -> Angle.GRADIENT_ANGLE_LEFT
            "right" -> Angle.GRADIENT_ANGLE_RIGHT
            "start" -> Angle.GRADIENT_ANGLE_LEFT
            "end" -> Angle.GRADIENT_ANGLE_RIGHT
            "rtldesc" -> Angle.GRADIENT_ANGLE_TOPRIGHT_BOTTOMLEFT
            "rtlasc" -> Angle.GRADIENT_ANGLE_BOTTOMRIGHT_TOP_LEFT
            "ltrdesc" -> Angle.GRADIENT_ANGLE_TOPLEFT_BOTTOMRIGHT
            "ltrasc" -> Angle.GRADIENT_ANGLE_BOTTOMLEFT_TOPRIGHT
            else -> Angle.GRADIENT_ANGLE_DOWN
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GradientParameters) return false
        return startColor == other.startColor && endColor == other.endColor && gradientAngle == other.gradientAngle
    }

    /**
     * Combines the same three fields as equals, so equal objects keep equal hashes.
     */
    override fun hashCode(): Int = (startColor.hashCode() * 31 + endColor.hashCode()) * 31 + gradientAngle.hashCode()

    override fun toString(): String =
        "JGOGradientParameters(startColor=$startColor, endColor=$endColor, gradientAngle=$gradientAngle)"
}

/** The colour [string] names, or null when there is none or it names none. */
private fun JGOColor.Companion.parse(string: String?): JGOColor? = string?.let { JGOColor.parse(it) }
