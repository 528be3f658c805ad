/*
 * Binds the four rounded-corner radii of a box spec to their keys as unsigned floats, each created
 * against sourceBox and the matching spec field. Callers look each radius up by key through
 * getAttribute.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.BoxModel

internal class RoundedCornerParams(sourceBox: Box, spec: BoxModel) : AttributeOwner {
    val topLeft =
        specAttribute(
            sourceBox,
            spec.roundedCornerTopLeft,
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_TOPLEFT,
            AttributeValueType.uFloatType,
        )

    /**
     * Passes uFloatType's own default as the fallback for this corner; bottomLeft and bottomRight
     * are built the same way.
     */
    val topRight =
        specAttribute(
            sourceBox,
            spec.roundedCornerTopRight,
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_TOPRIGHT,
            AttributeValueType.uFloatType,
            AttributeValueType.uFloatType.default,
        )

    val bottomLeft =
        specAttribute(
            sourceBox,
            spec.roundedCornerBottomLeft,
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_BOTTOMLEFT,
            AttributeValueType.uFloatType,
            AttributeValueType.uFloatType.default,
        )

    val bottomRight =
        specAttribute(
            sourceBox,
            spec.roundedCornerBottomRight,
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_BOTTOMRIGHT,
            AttributeValueType.uFloatType,
            AttributeValueType.uFloatType.default,
        )

    /**
     * Each corner key maps to its own attribute; any other key gives null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? =
        when (attrKey) {
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_TOPLEFT -> topLeft
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_TOPRIGHT -> topRight
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_BOTTOMLEFT -> bottomLeft
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_BOTTOMRIGHT -> bottomRight
            else -> null
        }
}
