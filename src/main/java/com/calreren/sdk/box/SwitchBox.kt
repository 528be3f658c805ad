/*
 * Defines the switch form field box: a fixed intrinsic size, four color attributes read as strings
 * from the switch spec, a stored value normalized to a boolean string, and child binding to a
 * SwitchNode.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOSwitchBoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.SliderNodeMarker
import com.calreren.sdk.ui.SwitchNode
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.util.ValueConversions

internal class SwitchBox(params: Parameters) : EditableFormFieldBox(params),
    SliderNodeMarker {
    override fun addChild(child: UiNodeMarker) {
        // A child that is not a SwitchNode makes the cast throw.
        bindView(this, child as SwitchNode)
    }

    /**
     * Neither size nor context affects the result.
     */
    override fun getIntrinsicWidth(size: JGOContentSize, context: ParserContext): Float {
        // The switch is drawn by the Compose UI at a fixed size
        return 24f
    }

    /**
     * The fixed height is 38 while the width is 24.
     */
    override fun getIntrinsicHeight(size: JGOContentSize, context: ParserContext): Float {
        return 38f
    }

    /**
     * Declared before the color params because they read it while initializing. A spec that is not
     * a JGOSwitchBoxModel makes construction throw.
     */
    private val switchSpec = params.spec as JGOSwitchBoxModel
    /**
     * Each color is a string attribute with a null default.
     */
    val onThumbColor = createParam(
        switchSpec.onThumbColor,
        key = JGONodeAttributeKey.SWITCHBOX_ON_THUMB_COLOR,
        type = AttributeValueType.StringType,
        default = null,
    )
    val offThumbColor = createParam(
        switchSpec.offThumbColor,
        key = JGONodeAttributeKey.SWITCHBOX_OFF_THUMB_COLOR,
        type = AttributeValueType.StringType,
        default = null,
    )
    val onTrackColor = createParam(
        switchSpec.onTrackColor,
        key = JGONodeAttributeKey.SWITCHBOX_ON_TRACK_COLOR,
        type = AttributeValueType.StringType,
        default = null,
    )
    val offTrackColor = createParam(
        switchSpec.offTrackColor,
        key = JGONodeAttributeKey.SWITCHBOX_OFF_TRACK_COLOR,
        type = AttributeValueType.StringType,
        default = null,
    )

    /**
     * The stored value is always "true" or "false". A value that is not a boolean becomes "false".
     */
    override fun transformValue(value: String?): String {
        return (ValueConversions.toBooleanOrNull(value) ?: false).toString()
    }

    /**
     * Maps the four color keys to their params and sends every other key to the parent class. A
     * new attribute therefore needs both a param and a branch here.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
        return when (attrKey) {
            JGONodeAttributeKey.SWITCHBOX_ON_THUMB_COLOR -> onThumbColor
            JGONodeAttributeKey.SWITCHBOX_OFF_THUMB_COLOR -> offThumbColor
            JGONodeAttributeKey.SWITCHBOX_ON_TRACK_COLOR -> onTrackColor
            JGONodeAttributeKey.SWITCHBOX_OFF_TRACK_COLOR -> offTrackColor
            else -> super.getAttribute(attrKey)
        }
    }
}
