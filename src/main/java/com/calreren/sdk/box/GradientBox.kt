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

    /**
     * The directions a gradient runs in, from [start] to [end]: points of the box, where 0 is its left
     * or top edge and infinity its right or bottom edge (as Compose's linear gradient reads them).
     */
    enum class Angle(val start: Pair<Float, Float>, val end: Pair<Float, Float>) {
        GRADIENT_ANGLE_UP(0f to FAR, 0f to 0f),
        GRADIENT_ANGLE_DOWN(0f to 0f, 0f to FAR),
        GRADIENT_ANGLE_LEFT(FAR to 0f, 0f to 0f),
        GRADIENT_ANGLE_RIGHT(0f to 0f, FAR to 0f),
        GRADIENT_ANGLE_TOPRIGHT_BOTTOMLEFT(FAR to 0f, 0f to FAR),
        GRADIENT_ANGLE_BOTTOMRIGHT_TOP_LEFT(FAR to FAR, 0f to 0f),
        GRADIENT_ANGLE_TOPLEFT_BOTTOMRIGHT(0f to 0f, FAR to FAR),
        GRADIENT_ANGLE_BOTTOMLEFT_TOPRIGHT(0f to FAR, FAR to 0f),
    }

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

/** The far edge of a box, in a gradient's [GradientBox.Angle]. */
private const val FAR = Float.POSITIVE_INFINITY

/** The name the gradient's parameters give the box. */
internal typealias JGOGradientBox = GradientBox
