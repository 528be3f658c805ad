/*
 * Base class for gradient boxes. It reads start and end color and opacity attributes from the spec
 * as a gradient model, and exposes them by key through getAttribute. It picks a black or white
 * contrast color from the average lightness of the two evaluated colors. Subclasses add their own
 * keys and pass the rest up here.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.network.models.JGOBaseGradientBoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.Colors
import com.calreren.sdk.util.JGOColor

internal abstract class AbstractGradientBox(params: Parameters) : Box(params) {
    companion object {
        /**
         * Both opacity attributes use this type, and endOpacity takes its default from this type's
         * own default.
         */
        val opacityRange = AttributeValueType.doubleWithinRange(0.0, 1.0, 1.0)
    }

    final override val hasBackground: Boolean get() = true

    @Suppress("DuplicatedCode")
    final override fun getContrastColor(context: ParserContext): JGOColor {
        val start = (startColor.evaluate(context) as String)
            .let(JGOColor.Companion::parse)
            ?.lightness()
            ?: Colors.white.lightness()
        val end = (endColor.evaluate(context) as String)
            .let(JGOColor.Companion::parse)
            ?.lightness()
            ?: Colors.black.lightness()
        val average = (start + end) / 2.0
        return if (average > 0.5) Colors.black else Colors.white
    }

    /**
     * This and the next three attributes cast the spec to JGOBaseGradientBoxModel, so every
     * subclass's spec must be one.
     */
    val startColor = attribute(
        params = (params.spec as JGOBaseGradientBoxModel).startColor,
        key = JGONodeAttributeKey.GRADIENTBOX_START_COLOR,
        type = AttributeValueType.StringType,
        defaultValue = "#ffffff",
    )
    // Falls back to the opacity type's own default value
    val startOpacity = attribute(
        key = JGONodeAttributeKey.GRADIENTBOX_START_OPACITY,
        type = opacityRange,
        params = (params.spec as JGOBaseGradientBoxModel).startOpacity
    )
    val endColor = attribute(
        params = (params.spec as JGOBaseGradientBoxModel).endColor,
        key = JGONodeAttributeKey.GRADIENTBOX_END_COLOR,
        type = AttributeValueType.StringType,
        defaultValue = "#000000",
    )
    val endOpacity = attribute(
        params = (params.spec as JGOBaseGradientBoxModel).endOpacity,
        key = JGONodeAttributeKey.GRADIENTBOX_END_OPACITY,
        type = opacityRange,
        defaultValue = opacityRange.default
    )

    override fun getAttribute(attrKey: JGONodeAttributeKey) = when (attrKey) {
        JGONodeAttributeKey.GRADIENTBOX_START_COLOR -> startColor
        JGONodeAttributeKey.GRADIENTBOX_START_OPACITY -> startOpacity
        JGONodeAttributeKey.GRADIENTBOX_END_COLOR -> endColor
        JGONodeAttributeKey.GRADIENTBOX_END_OPACITY -> endOpacity
        else -> super.getAttribute(attrKey)
    }
}
