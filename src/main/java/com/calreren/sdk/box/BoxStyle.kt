/*
 * Holds a box's style attributes, each bound to the box and to its value in the model under its
 * own key and value type. getAttribute lets the box find them by key. The two color resolvers turn
 * the stored string into a color and follow "inherited" up through the parent boxes' styles.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_BG_COLOR
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_BLUR
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_ELEVATION
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_FG_COLOR
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_OPACITY
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_OVERLAY_COLOR
import com.calreren.sdk.box.params.CoercedValueType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.computedAttribute
import com.calreren.sdk.box.params.specAttribute
import com.calreren.sdk.util.JGOColor
import com.calreren.sdk.util.Colors
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.network.models.BoxModel

class BoxStyle(
    box: Box,
    spec: BoxModel
) : AttributeOwner {
    companion object {
        /**
         * Opacity is limited to the range 0 to 1.
         */
        private val opacityRange = AttributeValueType.doubleWithinRange(0.0, 1.0, 1.0)
        /**
         * Elevation is limited to the range 0 to 24.
         */
        private val elevationRange = AttributeValueType.floatWithinRange(0.0f, 24.0f)
        private val overlayColorAttribute = CoercedValueType(
            Colors.transparent,
            GenericType<JGOColor>()
        )
        private val bgColorAttribute = AttributeValueType.StringType.withDefault(
            Colors.transparent.hexCode
        )
        /**
         * An unset foreground color defaults to "inherited", so it takes the parent's color unless
         * the model sets one.
         */
        private val fgColorAttribute = AttributeValueType.StringType.withDefault(
            "inherited"
        )
    }

    val opacity = specAttribute(
        box,
        spec.opacity,
        BOX_OPACITY,
        opacityRange
    )
    val elevation = specAttribute(
        box,
        spec.elevation,
        BOX_ELEVATION,
        elevationRange
    )
    val blur = specAttribute(
        box,
        spec.blur,
        BOX_BLUR,
        AttributeValueType.finiteDoubleType,
        0.0
    )
    val bgColor = specAttribute(
        box,
        spec.bgColor,
        BOX_BG_COLOR,
        bgColorAttribute
    )
    val fgColor = specAttribute(
        box,
        spec.fgColor,
        BOX_FG_COLOR,
        fgColorAttribute
    )
    val overlayColor = computedAttribute(
        box,
        BOX_OVERLAY_COLOR,
        overlayColorAttribute,
        DefaultValueProvider
    )

    /**
     * Any key that is not one of the six style keys gives null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
        return when (attrKey) {
            BOX_OPACITY -> opacity
            BOX_ELEVATION -> elevation
            BOX_BLUR -> blur
            BOX_BG_COLOR -> bgColor
            BOX_FG_COLOR -> fgColor
            BOX_OVERLAY_COLOR -> overlayColor
            else -> null
        }
    }

    fun resolveForegroundColor(context: ParserContext): JGOColor? {
        // The cast expects the attribute to evaluate to a String and throws if it does not.
        val str = fgColor.evaluate(context) as String
        // "Inherited" is matched without regard to case. The lookup recurses into the parent's
        // style until a box has its own color or the parent is not a Box, and in that last case it
        // returns null.
        return if (str.equals("inherited", ignoreCase = true)) {
            ((fgColor.node as Box).parent as? Box)?.style?.resolveForegroundColor(context)
        } else {
            // Any value other than "inherited" is handed to JGOColor.parse, and its result is
            // returned as is.
            JGOColor.parse(str)
        }
    }

    fun resolveBackgroundColor(context: ParserContext): JGOColor? {
        val str = bgColor.evaluate(context) as String
        // This is the same inheritance walk as for the foreground. The default here is the
        // transparent hex code rather than "inherited", so the walk only happens when "inherited"
        // is set.
        return if (str.equals("inherited", ignoreCase = true)) {
            ((bgColor.node as Box).parent as? Box)?.style?.resolveBackgroundColor(context)
        } else {
            JGOColor.parse(str)
        }
    }

    fun resolveForegroundColorOrDefault(context: ParserContext): JGOColor {
        // When the inheritance chain ends without a color, black is returned, so callers always
        // get a value.
        return resolveForegroundColor(context) ?: Colors.black
    }
}
