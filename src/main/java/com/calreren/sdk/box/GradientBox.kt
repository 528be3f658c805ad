package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.network.models.JGOGradientBoxModel
import com.calreren.sdk.ui.HwButtonNodeMarker
import com.calreren.sdk.ui.PullNodeMarker
import com.calreren.sdk.ui.UiNodeMarker

@Suppress("LeakingThis")
internal class GradientBox(params: Parameters): AbstractGradientBox(params), HwButtonNodeMarker {
    /**
     * The angle is kept as a string attribute with a default of "down". It is exposed under
     * GRADIENTBOX_ANGLE.
     */
    val angle = attribute(
        params = (params.spec as JGOGradientBoxModel).angle,
        key = JGONodeAttributeKey.GRADIENTBOX_ANGLE,
        type = AttributeValueType.StringType,
        defaultValue = "down"
    )

    override fun addChild(view: UiNodeMarker) {
        // The view must be a PullNodeMarker. Any other marker throws ClassCastException.
        bindView(this, view as PullNodeMarker)
    }

    /**
     * Only the angle is handled here. Color and opacity keys fall through to AbstractGradientBox.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey) = when (attrKey) {
        JGONodeAttributeKey.GRADIENTBOX_ANGLE -> angle
        else -> super.getAttribute(attrKey)
    }
}
