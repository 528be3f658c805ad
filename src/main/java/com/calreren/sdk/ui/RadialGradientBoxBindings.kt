/*
 * Binds the radial gradient box's seven keys to RadialGradientBoxBinding, with RootLayoutSpec as
 * the binding type.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.RadialGradientBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import kc.RootLayoutSpec

internal object RadialGradientBoxBindings : Function1<JGOViewBindings.BindingRegistrar<RadialGradientBox,
        RootLayoutSpec>,
        Unit> {
    override fun invoke(registrar: JGOViewBindings.BindingRegistrar<RadialGradientBox, RootLayoutSpec>) {
        // The color and opacity keys match the linear gradient's; START_X, START_Y and RADIUS are
        // radial only, and all seven feed one full rebuild of RadialGradientData.
        registrar.bind(JGONodeAttributeKey.GRADIENTBOX_START_COLOR,
            JGONodeAttributeKey.GRADIENTBOX_END_COLOR,
            JGONodeAttributeKey.GRADIENTBOX_START_OPACITY,
            JGONodeAttributeKey.GRADIENTBOX_END_OPACITY,
            JGONodeAttributeKey.GRADIENTBOX_START_X,
            JGONodeAttributeKey.GRADIENTBOX_START_Y,
            JGONodeAttributeKey.GRADIENTBOX_RADIUS,
            handler = RadialGradientBoxBinding
        )
    }
}
