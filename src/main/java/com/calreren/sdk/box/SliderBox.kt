package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOSliderBoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.ImageNodeMarker
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.ui.ViewNodeMarker
import com.calreren.sdk.network.models.ListPreferenceValue
import com.calreren.sdk.util.ValueConversions

/**
 * A slider for choosing a value from a range.
 *
 * [currentValue] - The current value of the slider.
 *
 * [defaultValue] - The value of the slider at first load.
 *
 * [minValue] - The minimum value of the slider.
 *
 * [maxValue] - The maximum value of the slider.
 *
 * [steps] - This allows to change the slider from continuous input to stepped
 * input.
 *
 * [minTrackColor] (`color`) - This will decide the minimum track color of the `SliderBox`
 *
 * [maxTrackColor] (`color`) - This will decide the maximum track color of the `SliderBox`
 *
 * [orientation] - choose orientation of the `SliderBox`.
 *
 * [thumbRadius] (`float`) - This will decide the height and the width of the thumb both.
 *
 * [thumbColor] (`color`) - This will decide the color of the thumb.
 *
 * [trackHeight] (`float`) - This will decide the height of the track path.
 */
internal class SliderBox(parameters: Parameters) : EditableFormFieldBox(parameters), ImageNodeMarker {
    /** The directions a slider runs in (the spec's "orientation", "horizontal" or "vertical"). */
    typealias Orientation = JGOLayoutDirection

    /**
     * Re-cast on every access, so a non-slider model throws ClassCastException when binding.
     */
    private val sliderModel: JGOSliderBoxModel
        get() = parameters.spec as JGOSliderBoxModel

    /**
     * Both a null and an "auto" thumb radius fall back to 10, and track height falls back to 4 the
     * same way.
     */
    val thumbRadius = bindParam(
        (sliderModel.thumbRadius.takeIf { it?.value != "auto" }) ?: ListPreferenceValue(10f),
        JGONodeAttributeKey.SLIDERBOX_THUMB_RADIUS,
        AttributeValueType.uFloatType
    )
    val trackHeight = bindParam(
        sliderModel.trackHeight.takeIf { it?.value != "auto" } ?: ListPreferenceValue(4f),
        JGONodeAttributeKey.SLIDERBOX_TRACK_HEIGHT,
        AttributeValueType.uFloatType,
        default = AttributeValueType.uFloatType.default
    )
    val thumbColor = bindParam(
        sliderModel.thumbColor,
        JGONodeAttributeKey.SLIDERBOX_THUMB_COLOR,
        AttributeValueType.StringType,
        default = null
    )
    val minTrackColor = bindParam(
        sliderModel.minTrackColor,
        JGONodeAttributeKey.SLIDERBOX_MIN_TRACK_COLOR,
        AttributeValueType.StringType,
        default = null
    )
    val maxTrackColor = bindParam(
        sliderModel.maxTrackColor,
        JGONodeAttributeKey.SLIDERBOX_MAX_TRACK_COLOR,
        AttributeValueType.StringType,
        default = null
    )
    /**
     * minValue has no explicit default, unlike maxValue, which passes FloatType's default.
     */
    val minValue = bindParam(
        attribute = sliderModel.minValue,
        attrKey = JGONodeAttributeKey.SLIDERBOX_MIN_VALUE,
        type = AttributeValueType.finiteFloatType
    )
    val maxValue = bindParam(
        sliderModel.maxValue,
        JGONodeAttributeKey.SLIDERBOX_MAX_VALUE,
        AttributeValueType.finiteFloatType,
        default = AttributeValueType.finiteFloatType.default
    )
    val steps = bindParam(
        sliderModel.steps,
        JGONodeAttributeKey.SLIDERBOX_STEPS,
        AttributeValueType.IntType,
        default = AttributeValueType.IntType.default
    )
    val orientation = bindParam(
        sliderModel.orientation,
        JGONodeAttributeKey.BOX_ORIENTATION,
        AttributeValueType.StringType,
        default = null
    )

    /**
     * The view must be a ViewNodeMarker, or the cast throws.
     */
    override fun addChild(view: UiNodeMarker) {
        bindView(this, view as ViewNodeMarker)
    }

    /**
     * Every attribute bound above must be listed here, otherwise lookups fall through to super.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
        return when (attrKey) {
            JGONodeAttributeKey.SLIDERBOX_THUMB_RADIUS -> thumbRadius
            JGONodeAttributeKey.SLIDERBOX_THUMB_COLOR -> thumbColor
            JGONodeAttributeKey.SLIDERBOX_TRACK_HEIGHT -> trackHeight
            JGONodeAttributeKey.SLIDERBOX_MIN_TRACK_COLOR -> minTrackColor
            JGONodeAttributeKey.SLIDERBOX_MAX_TRACK_COLOR -> maxTrackColor
            JGONodeAttributeKey.SLIDERBOX_MIN_VALUE -> minValue
            JGONodeAttributeKey.SLIDERBOX_MAX_VALUE -> maxValue
            JGONodeAttributeKey.SLIDERBOX_STEPS -> steps
            JGONodeAttributeKey.BOX_ORIENTATION -> orientation
            else -> super.getAttribute(attrKey)
        }
    }

    /**
     * Height and width both equal the thumb diameter, e.g. the fallback radius 10 gives 20.
     */
    override fun getIntrinsicHeight(size: JGOContentSize, context: ParserContext): Float {
        return (this.thumbRadius.evaluate(context) as Number).toFloat() * 2
    }

    override fun getIntrinsicWidth(size: JGOContentSize, context: ParserContext): Float {
        return (this.thumbRadius.evaluate(context) as Number).toFloat() * 2
    }

    /**
     * Input that does not parse falls back to minValue, which is then combined with minValue and
     * maxValue before being turned back into a String.
     */
    override fun transformValue(value: String?): String? {
        val parsed = ValueConversions.toFloatOrNull(value)
        return ValueConversions.normalize(
            (
                parsed ?: (minValue.evaluateDefault() as Number).toFloat()).coerceIn(
                (minValue.evaluateDefault() as Number).toFloat(),
                (maxValue.evaluateDefault() as Number).toFloat()
            )
        ).toString()
    }
}
