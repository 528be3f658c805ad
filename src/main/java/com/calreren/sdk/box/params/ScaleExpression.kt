/*
 * Computes a height for image and Lottie boxes as intrinsic height times aspect ratio; any other
 * kind of box resolves to 0.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.ImageBox
import com.calreren.sdk.box.LottieBox
import com.calreren.sdk.parsers.ParserContext

internal object ScaleExpression : TypedParam<Box> {
    override val type: AttributeType
        get() = RenderContext

    override fun resolve(
        box: Box,
        attr: NodeAttribute,
        context: ParserContext?,
    ): Any? {
        var convertedHeight = 0f
        val ca = box.attributes
        if (box is ImageBox) {
            val naturalHeight = ca.intrinsicHeight.evaluate<Double>(context)
            val naturalAspectRatio = box.naturalAspectRatio.evaluate<Double>(context)
            // Example: an intrinsic height of 100 and a ratio of 1.5 give 150, computed as a
            // Double and narrowed to a Float.
            convertedHeight = (naturalAspectRatio * naturalHeight).toFloat()
        } else if (box is LottieBox) {
            val assetHeight = ca.intrinsicHeight.evaluate<Float>(context)
            // Lottie boxes take the ratio from getAspectRatio rather than from an attribute, and
            // the multiplication is done in Float.
            convertedHeight = box.getAspectRatio(context) * assetHeight
        }

        return convertedHeight
    }
}
