/*
 * Routes the four on and off thumb and track color attributes to SwitchColorsBinding, which
 * rebuilds all four colors at once. The form-field enabled attribute goes to SwitchEnabledBinding.
 */
package com.calreren.sdk.ui

import boxes.SwitchBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import views.SwitchBinding

internal val SwitchBoxBindingsBlock: JGOViewBindings.BindingRegistrar<SwitchBox, SwitchBinding>.() -> Unit = {
    bind(
        JGONodeAttributeKey.SWITCHBOX_ON_THUMB_COLOR,
        JGONodeAttributeKey.SWITCHBOX_OFF_THUMB_COLOR,
        JGONodeAttributeKey.SWITCHBOX_ON_TRACK_COLOR,
        JGONodeAttributeKey.SWITCHBOX_OFF_TRACK_COLOR,
        to = SwitchColorsBinding
    )
    bind(JGONodeAttributeKey.FORMFIELDBOX_ENABLED, to = SwitchEnabledBinding)
}
