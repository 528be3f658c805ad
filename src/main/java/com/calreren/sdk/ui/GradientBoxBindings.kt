/*
 * Binds the linear gradient box's angle, color and opacity keys to GradientBoxFillBinding.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOGradientBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import kc.GradientBoxBinding

internal object GradientBoxBindings :
    Function1<JGOViewBindings.BindingRegistrar<JGOGradientBox, GradientBoxBinding>, Unit> {
    override fun invoke(registrar: JGOViewBindings.BindingRegistrar<JGOGradientBox, GradientBoxBinding>) {
        // All five keys share one handler that rebuilds the whole gradient; the radial binding
        // reuses four of them but not the angle.
        registrar.bind(
            JGONodeAttributeKey.GRADIENTBOX_ANGLE,
            JGONodeAttributeKey.GRADIENTBOX_START_COLOR,
            JGONodeAttributeKey.GRADIENTBOX_END_COLOR,
            JGONodeAttributeKey.GRADIENTBOX_START_OPACITY,
            JGONodeAttributeKey.GRADIENTBOX_END_OPACITY,
            handler = GradientBoxFillBinding
        )
    }
}
