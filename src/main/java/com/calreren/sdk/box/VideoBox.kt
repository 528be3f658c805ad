package com.calreren.sdk.box

import com.calreren.sdk.box.params.DoubleType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.NumberConstraints
import com.calreren.sdk.box.params.StringAttributeExpression
import com.calreren.sdk.network.models.JGOVideoBoxModel
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.ui.VideoView
import com.calreren.sdk.ui.ViewBindable
import videoui.bindVideoView

internal class VideoBox(d: RenderContextParameters) : RenderContext(d),
    ViewBindable {
    companion object {
        /**
         * Volume values are constrained to the range 0.0 to 1.0.
         */
        private val volumeRange = NumberConstraints.of(0.0, 1.0, 1.0)
    }

    val source = createAttribute(
        (d.model as JGOVideoBoxModel).videoSource,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_SOURCE,
        com.google.android.gms.wearable.internal.h0_2.c,
        null,
    )
    val autoplay = createAttribute(
        (d.model as JGOVideoBoxModel).autoplay,
        JGONodeAttributeKey.AUTOPLAY,
        com.bugsnag.android.j1_2.e,
        false,
    )
    val loop = createAttribute(
        (d.model as JGOVideoBoxModel).loop,
        JGONodeAttributeKey.BOX_LOOP,
        com.bugsnag.android.j1_2.e,
        false,
    )
    val gravity = createAttribute(
        (d.model as JGOVideoBoxModel).gravity,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_GRAVITY,
        com.google.android.gms.wearable.internal.h0_2.c,
        "contain",
    )
    val controls = createAttribute(
        (d.model as JGOVideoBoxModel).controls,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_CONTROLS,
        com.bugsnag.android.j1_2.e,
        false,
    )
    /**
     * The default volume is 1 when the environment variable audioEnabled is truthy, otherwise 0.
     */
    val volume = coil.decode.h_2.A(
        this,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_VOLUME,
        volumeRange,
        StringAttributeExpression(
            expression = "^this.env.vars.audioEnabled ? 1 : 0",
            type = DoubleType,
            evaluator = parameters.scene.context.expressionEvaluator,
        ),
    )
    /**
     * Playing defaults to false and current time to 0. These are the two values saved and restored
     * below.
     */
    val playing = coil.decode.h_2.B(
        this,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_PLAYING,
        com.bugsnag.android.j1_2.e,
        false,
    )
    val currentTime = coil.decode.h_2.B(
        this,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_CURRENT_TIME,
        com.google.android.gms.wearable.internal.f0_2.c,
        0,
    )

    /**
     * Time is truncated to whole units, so 12.7 is saved as 12. The casts throw if the values are
     * not a Boolean and a Number.
     */
    override fun saveState(): JGOBoxState? {
        return JGOVideoBoxState(
            playing = playing.value() as Boolean,
            time = (currentTime.value() as Number).toInt(),
        )
    }

    override fun bind(view: UiNodeMarker) {
        bindVideoView(this, view as VideoView)
    }

    override fun restoreState(state: JGOBoxState?) {
        (state as? JGOVideoBoxState)?.also {
            currentTime.setValue(it.time)
            playing.setValue(it.playing)
        }
    }

    /**
     * Keys this box does not define fall through to the superclass.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute<*>? {
        return when (attrKey) {
            JGONodeAttributeKey.VIDEOBOX_VIDEO_SOURCE -> source
            JGONodeAttributeKey.AUTOPLAY -> autoplay
            JGONodeAttributeKey.BOX_LOOP -> loop
            JGONodeAttributeKey.VIDEOBOX_VIDEO_GRAVITY -> gravity
            JGONodeAttributeKey.VIDEOBOX_VIDEO_CONTROLS -> controls
            JGONodeAttributeKey.VIDEOBOX_VIDEO_VOLUME -> volume
            JGONodeAttributeKey.VIDEOBOX_VIDEO_PLAYING -> playing
            JGONodeAttributeKey.VIDEOBOX_VIDEO_CURRENT_TIME -> currentTime
            else -> super.getAttribute(attrKey)
        }
    }
}
