package com.calreren.sdk.box.params

import coil.decode.h_2
import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.BoxModel

/**
 * Holds one unsigned float radius per corner, each read from its own spec field and attribute key.
 */
internal class RoundedCornerParams(sourceBox: Box, spec: BoxModel) : AttributeOwner {
    val topLeft =
        h_2.y(
            sourceBox,
            spec.roundedCornerTopLeft,
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_TOPLEFT,
            AttributeValueTypes.UFloatType,
        )

    /**
     * The UFloatType default is passed explicitly as the fallback value.
     */
    val topRight =
        h_2.w(
            sourceBox,
            spec.roundedCornerTopRight,
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_TOPRIGHT,
            AttributeValueTypes.UFloatType,
            AttributeValueTypes.UFloatType.default,
        )

    val bottomLeft =
        h_2.w(
            sourceBox,
            spec.roundedCornerBottomLeft,
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_BOTTOMLEFT,
            AttributeValueTypes.UFloatType,
            AttributeValueTypes.UFloatType.default,
        )

    val bottomRight =
        h_2.w(
            sourceBox,
            spec.roundedCornerBottomRight,
            JGONodeAttributeKey.BOX_ROUNDED_CORNER_BOTTOMRIGHT,
            AttributeValueTypes.UFloatType,
            AttributeValueTypes.UFloatType.default,
        )

    /**
     * Any key other than the four corner keys returns null.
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
