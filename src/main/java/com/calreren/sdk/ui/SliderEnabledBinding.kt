/*
 * Copies the slider box's enabled state onto the view.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSliderBox
import views.SliderBinding

internal val SliderEnabledBinding: (SliderBinding, JGOSliderBox) -> Unit = { b, box ->
    b.setEnabled(box.isEnabled())
}
