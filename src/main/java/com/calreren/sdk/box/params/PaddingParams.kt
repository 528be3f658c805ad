/*
 * Binds a box's four padding values to their keys as finite floats, each resolved through
 * PaddingResolver, and exposes them by key or as a single array.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.BoxModel

internal class PaddingParams(box: Box, spec: BoxModel) : AttributeOwner {
    val paddingLeft = specAttribute(box, spec.paddingLeft, JGONodeAttributeKey.BOX_PADDING_LEFT, AttributeValueType.finiteFloatType, resolver = PaddingResolver)
    val paddingTop = specAttribute(box, spec.paddingTop, JGONodeAttributeKey.BOX_PADDING_TOP, AttributeValueType.finiteFloatType, resolver = PaddingResolver)
    val paddingRight = specAttribute(box, spec.paddingRight, JGONodeAttributeKey.BOX_PADDING_RIGHT, AttributeValueType.finiteFloatType, resolver = PaddingResolver)
    val paddingBottom = specAttribute(box, spec.paddingBottom, JGONodeAttributeKey.BOX_PADDING_BOTTOM, AttributeValueType.finiteFloatType, resolver = PaddingResolver)
    /**
     * The array order is left, top, right, bottom, so index 0 is left and index 3 is bottom.
     */
    val paddings = arrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)

    /**
     * Only the four padding keys are answered; any other key gives null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.BOX_PADDING_LEFT -> paddingLeft
        JGONodeAttributeKey.BOX_PADDING_TOP -> paddingTop
        JGONodeAttributeKey.BOX_PADDING_RIGHT -> paddingRight
        JGONodeAttributeKey.BOX_PADDING_BOTTOM -> paddingBottom
        else -> null
    }
}
