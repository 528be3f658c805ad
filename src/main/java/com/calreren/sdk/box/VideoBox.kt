package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.StringAttributeExpression
import com.calreren.sdk.box.params.computedAttribute
import com.calreren.sdk.box.params.localAttribute
import com.calreren.sdk.network.models.JGOVideoBoxModel
import com.calreren.sdk.ui.UiNodeMarker

/**
 * VideoBox is a box that plays video. Source, autoplay, loop, gravity and controls come from the
 * video model, each with a default. Volume is derived from the audioEnabled environment variable.
 * Playing and currentTime are local attributes that round-trip through JGOVideoBoxState.
 * getAttribute maps the video keys to these attributes and passes any other key to Box.
 */
internal class VideoBox(d: RenderContextParameters) : Box(d) {
    companion object {
        /**
         * Volume is a double limited to 0–1, with a default of 1.
         */
        private val volumeRange = AttributeValueType.doubleWithinRange(0.0, 1.0, 1.0)
    }

    /**
     * Each model attribute takes the model's value, its key, its value type and a default; the
     * source has no default.
     */
    val source = createAttribute(
        (d.model as JGOVideoBoxModel).videoSource,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_SOURCE,
        AttributeValueType.StringType,
        null,
    )
    val autoplay = createAttribute(
        (d.model as JGOVideoBoxModel).autoplay,
        JGONodeAttributeKey.AUTOPLAY,
        AttributeValueType.BooleanType,
        false,
    )
    val loop = createAttribute(
        (d.model as JGOVideoBoxModel).loop,
        JGONodeAttributeKey.BOX_LOOP,
        AttributeValueType.BooleanType,
        false,
    )
    /**
     * When the model sets no gravity, "contain" is used.
     */
    val gravity = createAttribute(
        (d.model as JGOVideoBoxModel).gravity,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_GRAVITY,
        AttributeValueType.StringType,
        "contain",
    )
    val controls = createAttribute(
        (d.model as JGOVideoBoxModel).controls,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_CONTROLS,
        AttributeValueType.BooleanType,
        false,
    )
    /**
     * The expression yields 1 when audioEnabled is truthy and 0 otherwise, so volume is either
     * full or muted.
     */
    val volume = computedAttribute(
        this,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_VOLUME,
        volumeRange,
        StringAttributeExpression(
            source = "^this.env.vars.audioEnabled ? 1 : 0",
            type = AttributeType.DOUBLE,
            evaluator = parameters.scene.context.expressionParser,
        ),
    )
    /**
     * playing and currentTime are not read from the model; they start at false and 0.
     */
    val playing = localAttribute(
        this,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_PLAYING,
        AttributeValueType.BooleanType,
        false,
    )
    val currentTime = localAttribute(
        this,
        JGONodeAttributeKey.VIDEOBOX_VIDEO_CURRENT_TIME,
        AttributeValueType.IntType,
        0,
    )

    /**
     * The state is built from the evaluateDefault results of playing and currentTime.
     */
    override fun createState(): BoxState? {
        return JGOVideoBoxState(
            playing = playing.evaluateDefault() as Boolean,
            time = (currentTime.evaluateDefault() as Number).toInt(),
        )
    }

    /**
     * A view is bound to this box rather than added as a child.
     */
    override fun addChild(view: UiNodeMarker) {
        bindView(this, view)
    }

    override fun restoreState(state: BoxState) {
        (state as? JGOVideoBoxState)?.also {
            currentTime.setValue(it.time)
            playing.setValue(it.playing)
        }
    }

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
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
