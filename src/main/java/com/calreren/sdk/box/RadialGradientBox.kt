package com.calreren.sdk.box

import actions.ActionDataHelper
import coil.decode.h_2
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGORadialGradientBoxModel
import com.calreren.sdk.ui.RadialGradientBoxView
import com.calreren.sdk.ui.RadialGradientNodeMarker
import expression.ListPreferenceValue

/**
 * Unset spec values fall back to "center", "middle" and "farthest-corner", so the gradient starts
 * centred and reaches the farthest corner.
 */
class RadialGradientBox(config: BoxConfig) :
    AbstractGradientBox(config), RadialGradientNodeMarker {

    companion object

    val startX: NodeAttribute
    val startY: NodeAttribute
    val radius: NodeAttribute

    init {
        val spec = config.model as JGORadialGradientBoxModel
        val layoutDimension = AttributeValueType.layoutDimension
        startX = h_2.z(
            this,
            spec.startX ?: ListPreferenceValue("center"),
            JGONodeAttributeKey.GRADIENTBOX_START_X,
            layoutDimension,
            BoxFactory.layoutAccessor
        )
        startY = h_2.z(
            this,
            spec.startY ?: ListPreferenceValue("middle"),
            JGONodeAttributeKey.GRADIENTBOX_START_Y,
            layoutDimension,
            ZoneIdParser.layoutAccessor
        )
        radius = h_2.z(
            this,
            spec.radius ?: ListPreferenceValue("farthest-corner"),
            JGONodeAttributeKey.GRADIENTBOX_RADIUS,
            layoutDimension,
            GradientRadiusAccessor.layoutAccessor
        )
    }

    override fun bindView(view: RadialGradientBoxView) {
        ActionDataHelper.bind(this, view)
    }

    /**
     * The three gradient keys map to this box's own attributes. Every other key goes to the parent
     * gradient box.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute = when (attrKey) {
        JGONodeAttributeKey.GRADIENTBOX_START_X -> startX
        JGONodeAttributeKey.GRADIENTBOX_START_Y -> startY
        JGONodeAttributeKey.GRADIENTBOX_RADIUS -> radius
        else -> super.getAttribute(attrKey)
    }
}
