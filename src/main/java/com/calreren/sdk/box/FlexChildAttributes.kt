package com.calreren.sdk.box

import coil.decode.h_2
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.EnumValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.BoxModel

/**
 * Only the grow and align-self keys resolve; getAttribute returns null for every other key.
 */
internal class FlexChildAttributes(child: Box, childJson: BoxModel): AttributeProvider {

    val growAttr = h_2.y(
        child,
        childJson.flexGrow,
        JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_GROW,
        AttributeValueType.FLOAT)

    /**
     * AUTO is passed both as this attribute's extra argument and as the last argument of
     * alignSelfType.
     */
    val alignSelfAttr = h_2.w(
        child,
        childJson.alignSelf,
        JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_ALIGN_SELF,
        alignSelfType,
        JGOFlexBox.ChildLayoutAttributes.AlignSelf.AUTO)

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
        return when(attrKey) {
            JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_GROW -> growAttr
            JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_ALIGN_SELF -> alignSelfAttr
            else -> null
        }
    }

    companion object {
        /**
         * Each AlignSelf constant is mapped to its Kotlin name, so AUTO maps to "AUTO".
         */
        val alignSelfType = EnumValueType<JGOFlexBox.ChildLayoutAttributes.AlignSelf>(
            JGOFlexBox.ChildLayoutAttributes.AlignSelf.values(),
            { it.name },
            JGOFlexBox.ChildLayoutAttributes.AlignSelf.AUTO
        )
    }
}
