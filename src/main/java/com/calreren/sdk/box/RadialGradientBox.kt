/*
 * A gradient box that adds three layout-dimension attributes from its model: start x, start y and
 * radius. Each falls back to a keyword when the model leaves it null: "center", "middle" and
 * "farthest-corner". The start coordinates resolve through BoxFactory.layoutAccessor, while the
 * radius uses GradientRadiusResolver. getAttribute exposes the three by key and passes every other
 * key to the parent class.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.specAttribute
import com.calreren.sdk.network.models.ListPreferenceValue
import com.calreren.sdk.network.models.JGORadialGradientBoxModel
import com.calreren.sdk.ui.RadialGradientNodeMarker
import com.calreren.sdk.ui.UiNodeMarker

internal class RadialGradientBox(config: BoxConfig) :
    AbstractGradientBox(config), RadialGradientNodeMarker {

    companion object

    val startX: NodeAttribute
    val startY: NodeAttribute
    val radius: NodeAttribute

    init {
        // The spec must be a JGORadialGradientBoxModel, or construction fails here.
        val spec = config.spec as JGORadialGradientBoxModel
        val layoutDimension = AttributeValueType.layoutDimensionType
        startX = specAttribute(
            this,
            spec.startX ?: ListPreferenceValue("center"),
            JGONodeAttributeKey.GRADIENTBOX_START_X,
            layoutDimension,
            resolver = BoxFactory.layoutAccessor
        )
        startY = specAttribute(
            this,
            spec.startY ?: ListPreferenceValue("middle"),
            JGONodeAttributeKey.GRADIENTBOX_START_Y,
            layoutDimension,
            resolver = BoxFactory.layoutAccessor
        )
        // Unlike the start coordinates, the radius is resolved by GradientRadiusResolver.
        radius = specAttribute(
            this,
            spec.radius ?: ListPreferenceValue("farthest-corner"),
            JGONodeAttributeKey.GRADIENTBOX_RADIUS,
            layoutDimension,
            resolver = GradientRadiusResolver
        )
    }

    override fun addChild(view: UiNodeMarker) {
        bindView(this, view)
    }

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.GRADIENTBOX_START_X -> startX
        JGONodeAttributeKey.GRADIENTBOX_START_Y -> startY
        JGONodeAttributeKey.GRADIENTBOX_RADIUS -> radius
        else -> super.getAttribute(attrKey)
    }
}
