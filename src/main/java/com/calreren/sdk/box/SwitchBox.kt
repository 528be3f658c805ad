package com.calreren.sdk.box

import binding.BoxBinding
import coil.decode.h_2
import com.google.android.gms.wearable.internal.h0_2
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOSwitchBoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.SliderNodeMarker
import com.calreren.sdk.ui.SwitchNode
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.ui.compose.ComposeUiFactory

/**
 * A switch form field with four color params, one each for the on and off states of the thumb and
 * the track. All four default to null.
 */
class SwitchBox(params: Parameters) : FormFieldBox2(params),
    SliderNodeMarker {
    override fun addChild(child: UiNodeMarker) {
        // Children must be SwitchNode. Any other UI node makes the cast throw.
        BoxBinding.bind(this, child as SwitchNode)
    }

    /**
     * The cast throws unless the factory is a ComposeUiFactory, so this width applies only with
     * that factory.
     */
    override fun intrinsicWidth(size: JGOContentSize, context: ParserContext): Float {
        // The switch is drawn by the Compose UI at a fixed size
        params.scene.app.uiFactory as ComposeUiFactory
        return 24f
    }

    /**
     * Same cast as intrinsicWidth. The fixed height is 38 while the width is 24.
     */
    override fun intrinsicHeight(size: JGOContentSize, context: ParserContext): Float {
        params.scene.app.uiFactory as ComposeUiFactory
        return 38f
    }

    private val spec = params.spec as JGOSwitchBoxModel
    val onThumbColor = createParam(
        spec.onThumbColor,
        key = JGONodeAttributeKey.SWITCHBOX_ON_THUMB_COLOR,
        type = h0_2.c,
        default = null,
    )
    val offThumbColor = createParam(
        spec.offThumbColor,
        key = JGONodeAttributeKey.SWITCHBOX_OFF_THUMB_COLOR,
        type = h0_2.c,
        default = null,
    )
    val onTrackColor = createParam(
        spec.onTrackColor,
        key = JGONodeAttributeKey.SWITCHBOX_ON_TRACK_COLOR,
        type = h0_2.c,
        default = null,
    )
    val offTrackColor = createParam(
        spec.offTrackColor,
        key = JGONodeAttributeKey.SWITCHBOX_OFF_TRACK_COLOR,
        type = h0_2.c,
        default = null,
    )

    /**
     * The stored value is always "true" or "false". A null result from h_2.F becomes "false".
     */
    override fun transformValue(value: String?): String {
        return (h_2.F(value) ?: false).toString()
    }

    /**
     * Only the four switch color keys are answered here. Every other key goes to the superclass.
     */
    override fun getAttributeParam(attrKey: JGONodeAttributeKey): NodeAttribute {
        return when (attrKey) {
            JGONodeAttributeKey.SWITCHBOX_ON_THUMB_COLOR -> onThumbColor
            JGONodeAttributeKey.SWITCHBOX_OFF_THUMB_COLOR -> offThumbColor
            JGONodeAttributeKey.SWITCHBOX_ON_TRACK_COLOR -> onTrackColor
            JGONodeAttributeKey.SWITCHBOX_OFF_TRACK_COLOR -> offTrackColor
            else -> super.getAttributeParam(attrKey)
        }
    }
}
