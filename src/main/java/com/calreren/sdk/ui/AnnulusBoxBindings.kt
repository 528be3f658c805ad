/*
 * Registers the annulus box's eight attribute keys, the shared BOX_COLOR among them, with one
 * handler, AnnulusBoxDataBinding, through the registrar.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.params.JGONodeAttributeKey
import kc.AnnulusBoxBinding
import ub.AnnulusBox

internal object AnnulusBoxBindings : Function1<JGOViewBindings.BindingRegistrar<AnnulusBox,
        AnnulusBoxBinding>, Unit> {
    override fun invoke(registrar: JGOViewBindings.BindingRegistrar<AnnulusBox, AnnulusBoxBinding>) {
        // One handler serves every key and rebuilds the whole annulus snapshot, so a new annulus
        // attribute needs its key listed here.
        registrar.bind(
            JGONodeAttributeKey.ANNULUSBOX_ANIMATE_CHANGES,
            JGONodeAttributeKey.ANNULUSBOX_ARC,
            JGONodeAttributeKey.BOX_COLOR,
            JGONodeAttributeKey.ANNULUSBOX_END_CAP_ROUNDING,
            JGONodeAttributeKey.ANNULUSBOX_RADIUS,
            JGONodeAttributeKey.ANNULUSBOX_START_ANGLE,
            JGONodeAttributeKey.ANNULUSBOX_START_CAP_ROUNDING,
            JGONodeAttributeKey.ANNULUSBOX_THICKNESS,
            handler = AnnulusBoxDataBinding
        )
    }
}
