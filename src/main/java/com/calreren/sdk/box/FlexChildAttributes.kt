/*
 * Holds the two flex-item attributes a child box reads from its BoxModel, grow and align-self, and
 * returns them by key through getAttribute. Each is built by specAttribute against the child. Grow
 * uses a finite-float type. Align-self uses an enum type shared through the companion, with AUTO
 * as its default.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.EnumValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.specAttribute
import com.calreren.sdk.network.models.BoxModel

class FlexChildAttributes(child: Box, childJson: BoxModel): AttributeOwner {

    val growAttr = specAttribute(
        child,
        childJson.flexGrow,
        JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_GROW,
        AttributeValueType.finiteFloatType)

    val alignSelfAttr = specAttribute(
        child,
        childJson.alignSelf,
        JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_ALIGN_SELF,
        alignSelfType,
        AlignSelf.AUTO)

    /**
     * Any key other than grow or align-self yields null.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
        return when(attrKey) {
            JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_GROW -> growAttr
            JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_ALIGN_SELF -> alignSelfAttr
            else -> null
        }
    }

    /** Where the child sits across the flex box's axis; AUTO follows the box's alignItems. */
    enum class AlignSelf { AUTO, FLEX_START, FLEX_END, CENTER, STRETCH, BASELINE }

    companion object {
        /**
         * Each constant is labelled by its name, so CENTER appears as "CENTER".
         */
        val alignSelfType = EnumValueType<AlignSelf>(
            AlignSelf.values(),
            { it.name },
            AlignSelf.AUTO
        )
    }
}
