/*
 * Copies the box's enabled state to the view when it is a background-image or pan-zoom binding,
 * and ignores other view kinds.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOImageBox
import views.BackgroundImageBinding
import views.ImageBinding
import views.PanZoomBinding

internal val ImageSourceBinding: (ImageBinding, JGOImageBox) -> Unit = { el, box ->
    if (el is BackgroundImageBinding) {
        el.setEnabled(box.isEnabled())
    } else if (el is PanZoomBinding) {
        el.setEnabled(box.isEnabled())
    }
}
