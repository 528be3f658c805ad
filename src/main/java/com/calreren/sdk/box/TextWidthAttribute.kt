/*
 * Produces a float attribute for a text field box by laying out a fixed sample string with the
 * box's typography. It returns the paragraph height divided by the display density, rounded up. A
 * box that is not measurable gets the attribute's default value.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.FloatAttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.compose.TextMeasurer
import com.calreren.sdk.ui.compose.toTextStyle
import kotlin.jvm.internal.n_2
import kotlin.math.ceil
import textlayout.createParagraph

object TextWidthAttribute: TypedParam<Box> {

    override fun getType(): AttributeType {
        return FloatAttributeType
    }

    override fun resolve(box: Box, attr: NodeAttribute, context: ParserContext?): Float? {
        // The box must be a TextFieldBox; any other box fails this cast.
        val textBox = box as TextFieldBox
        return when {
            // measure a sample line with the box's typography
            box.isMeasurable(context) -> {

                val config = box.config
                config.scene.sdk.viewport.evaluate(context)
                val textMeasurer = config.scene.sdk.textMeasurer
                // The typography is evaluated for the given context, so the measured value follows
                // its current font settings.
                val typography = textBox.typography.evaluate(context)

                val measurer = textMeasurer as TextMeasurer
                val androidContext = measurer.context
                val density = n_2.a(androidContext)
                val style = toTextStyle(typography)
                val paragraphDensity = n_2.a(androidContext)
                // Rounding up keeps the result whole; for example, 18.2 becomes 19.
                ceil(
                    createParagraph(
                        Int.MAX_VALUE,
                        kotlinx.coroutines.d0_2.b(ceil(10000f).toInt(), 0, 13),
                        style,
                        measurer.fontFamilyResolver,
                        paragraphDensity,
                        "AgpjZ",
                        emptyList(),
                        emptyList(),
                        false
                    ).height / density.density
                )
            }
            else -> attr.defaultValue as Float?
        }

    }
}
