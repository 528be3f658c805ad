/*
 * Passes the whole slider box to the view's setColors.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSliderBox
import views.SliderBinding

internal val SliderColorsBinding: (SliderBinding, JGOSliderBox) -> Unit = { b, box ->
    b.setColors(box)
}
