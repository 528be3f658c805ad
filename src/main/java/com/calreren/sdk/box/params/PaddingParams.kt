package com.calreren.sdk.box.params

import coil.decode.h_2
import com.google.android.gms.wearable.internal.g_2
import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.BoxModel

/**
 * Holds four float paddings per box, all read with the same value type and fallback.
 */
internal class PaddingParams(box: Box, spec: BoxModel) : AttributeOwner {
    val paddingLeft = h_2.z(box, spec.paddingLeft, JGONodeAttributeKey.BOX_PADDING_LEFT, AttributeValueTypes.FloatType, g_2.c)
    val paddingTop = h_2.z(box, spec.paddingTop, JGONodeAttributeKey.BOX_PADDING_TOP, AttributeValueTypes.FloatType, g_2.c)
    val paddingRight = h_2.z(box, spec.paddingRight, JGONodeAttributeKey.BOX_PADDING_RIGHT, AttributeValueTypes.FloatType, g_2.c)
    val paddingBottom = h_2.z(box, spec.paddingBottom, JGONodeAttributeKey.BOX_PADDING_BOTTOM, AttributeValueTypes.FloatType, g_2.c)
    /**
     * The order is left, top, right, bottom. Keep it when indexing paddings.
     */
    val paddings = arrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)

    /**
     * Any key other than the four padding keys returns null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.BOX_PADDING_LEFT -> paddingLeft
        JGONodeAttributeKey.BOX_PADDING_TOP -> paddingTop
        JGONodeAttributeKey.BOX_PADDING_RIGHT -> paddingRight
        JGONodeAttributeKey.BOX_PADDING_BOTTOM -> paddingBottom
        else -> null
    }
}
