/*
 * Routes seven slider attributes to SliderColorsBinding, which hands the whole box to the view:
 * thumb radius, track height, the min and max values and the three colors. The form-field enabled
 * attribute goes to SliderEnabledBinding.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSliderBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import views.SliderBinding

internal val SliderBoxBindingsBlock: JGOViewBindings.BindingRegistrar<JGOSliderBox, SliderBinding>.() -> Unit =
    {
        bind(
            JGONodeAttributeKey.SLIDERBOX_THUMB_RADIUS,
            JGONodeAttributeKey.SLIDERBOX_TRACK_HEIGHT,
            JGONodeAttributeKey.SLIDERBOX_MIN_VALUE,
            JGONodeAttributeKey.SLIDERBOX_MAX_VALUE,
            JGONodeAttributeKey.SLIDERBOX_THUMB_COLOR,
            JGONodeAttributeKey.SLIDERBOX_MIN_TRACK_COLOR,
            JGONodeAttributeKey.SLIDERBOX_MAX_TRACK_COLOR,
            to = SliderColorsBinding
        )
        bind(JGONodeAttributeKey.FORMFIELDBOX_ENABLED, to = SliderEnabledBinding)
    }
