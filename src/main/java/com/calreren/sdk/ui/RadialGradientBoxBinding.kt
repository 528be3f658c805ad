/*
 * Converts a radial gradient box into RadialGradientData on a RootLayoutSpec.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.RadialGradientBox
import com.calreren.sdk.parsers.JGOExpressionContext
import kc.RadialGradientData
import kc.RootLayoutSpec
import ub.Offset

/**
 * Colors are resolved in the box context and only then given the box's opacity; coordinates and
 * radius are narrowed to Float for Offset and RadialGradientData.
 */
internal val RadialGradientBoxBinding = { b: RootLayoutSpec,
                                          r: RadialGradientBox ->
    val ctx = JGOExpressionContext.WithBoxContext

    val startColor = r.resolveStartColor(ctx)
        .withOpacity(r.startOpacity.value().toDouble())

    val endColor = r.resolveEndColor(ctx)
        .withOpacity(r.endOpacity.value().toDouble())

    val startPoint = Offset(
        r.startX.value().toFloat(),
        r.startY.value().toFloat()
    )

    val radius = r.radius.value().toFloat()

    b.radialGradient = RadialGradientData(startColor, endColor, startPoint, radius)
}
