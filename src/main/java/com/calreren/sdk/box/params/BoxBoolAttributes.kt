package com.calreren.sdk.box.params

import com.calreren.sdk.box.AttributeOwner
import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.BoxModel

/** The on/off attributes of a box: whether it is shown. */
internal class BoxBoolAttributes(box: Box, spec: BoxModel) : AttributeOwner {
    /** A box is shown unless its spec says otherwise; a hidden box takes no space. */
    val visible = specAttribute(box, spec.visible, JGONodeAttributeKey.BOX_VISIBLE, AttributeValueType.BooleanType, true)

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? =
        if (attrKey == JGONodeAttributeKey.BOX_VISIBLE) visible else null
}
