/*
 * Holds the four border widths and four border colours of a box as attributes. specAttribute
 * builds each one from the source box, the matching side of the BoxModel spec, its attribute key
 * and a value type. getAttribute is the lookup by key over these eight properties, so the owner
 * can be asked for any border attribute without knowing which field holds it.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.BoxModel
import com.calreren.sdk.util.Colors

internal class BorderAttributes(sourceBox: Box, spec: BoxModel) : AttributeOwner {
    /**
     * Widths use the unsigned float type from the companion; the top, right and bottom sides also
     * pass that type's default explicitly.
     */
    val borderLeftWidth = specAttribute(
        sourceBox,
        spec.borderLeft,
        JGONodeAttributeKey.BOX_BORDER_LEFT,
        floatType
    )

    val borderTopWidth = specAttribute(
        sourceBox,
        spec.borderTop,
        JGONodeAttributeKey.BOX_BORDER_TOP,
        floatType,
        floatType.default,
    )

    val borderRightWidth = specAttribute(
        sourceBox,
        spec.borderRight,
        JGONodeAttributeKey.BOX_BORDER_RIGHT,
        floatType,
        floatType.default,
    )

    val borderBottomWidth = specAttribute(
        sourceBox,
        spec.borderBottom,
        JGONodeAttributeKey.BOX_BORDER_BOTTOM,
        floatType,
        floatType.default,
    )

    /**
     * Colours are parsed as strings, with the hex code of Colors.black as the type's default; the
     * top, right and bottom sides also pass that default explicitly.
     */
    val borderLeftColor = specAttribute(
        sourceBox,
        spec.borderColorLeft,
        JGONodeAttributeKey.BOX_BORDER_COLOR_LEFT,
        defaultColor
    )

    val borderTopColor = specAttribute(
        sourceBox,
        spec.borderColorTop,
        JGONodeAttributeKey.BOX_BORDER_COLOR_TOP,
        defaultColor,
        defaultColor.default,
    )

    val borderRightColor = specAttribute(
        sourceBox,
        spec.borderColorRight,
        JGONodeAttributeKey.BOX_BORDER_COLOR_RIGHT,
        defaultColor,
        defaultColor.default,
    )

    val borderBottomColor = specAttribute(
        sourceBox,
        spec.borderColorBottom,
        JGONodeAttributeKey.BOX_BORDER_COLOR_BOTTOM,
        defaultColor,
        defaultColor.default,
    )

    /**
     * Only the eight border keys are answered here; every other key, including bounds or NONE,
     * gives null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey) = when (attrKey) {
        JGONodeAttributeKey.BOX_BORDER_LEFT -> borderLeftWidth
        JGONodeAttributeKey.BOX_BORDER_TOP -> borderTopWidth
        JGONodeAttributeKey.BOX_BORDER_RIGHT -> borderRightWidth
        JGONodeAttributeKey.BOX_BORDER_BOTTOM -> borderBottomWidth
        JGONodeAttributeKey.BOX_BORDER_COLOR_LEFT -> borderLeftColor
        JGONodeAttributeKey.BOX_BORDER_COLOR_TOP -> borderTopColor
        JGONodeAttributeKey.BOX_BORDER_COLOR_RIGHT -> borderRightColor
        JGONodeAttributeKey.BOX_BORDER_COLOR_BOTTOM -> borderBottomColor
        else -> null
    }

    companion object {
        /**
         * Shared by all instances, so every box's border attributes use the same width and colour
         * value types.
         */
        private val floatType = AttributeValueType.uFloatType
        private val defaultColor = AttributeValueType.StringType.withDefault(Colors.black.hexCode)
    }
}
