/*
 * Sends the pan offsets and zoom to the view only when the box is a PannableImageBox with
 * panZoomable set and the view is a PanZoomBinding; otherwise nothing happens.
 */
package com.calreren.sdk.ui

import boxes.PannableImageBox
import com.calreren.sdk.box.JGOImageBox
import views.ImageBinding
import views.PanZoomBinding

internal val ImagePanBinding: (ImageBinding, JGOImageBox) -> Unit = { el, box ->
    if (box is PannableImageBox && box.panZoomable && el is PanZoomBinding) {
        el.setPanZoom(
            panX = box.panX.value,
            panY = box.panY.value,
            zoom = box.zoom.value
        )
    }
}
