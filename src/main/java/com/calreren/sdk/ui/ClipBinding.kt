/*
 * Clips the view to a rounded shape built from the box's four corner radii, each converted to
 * Float.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import kc.ImageBinding
import vb.RoundedCorners

object ClipBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        // Corners map by position: top-left to nw, top-right to ne, bottom-left to sw and
        // bottom-right to se.
        imageView.setClip(
            RoundedCorners(
                nw = box.cornerRadii.topLeft.value().toFloat(),
                ne = box.cornerRadii.topRight.value().toFloat(),
                sw = box.cornerRadii.bottomLeft.value().toFloat(),
                se = box.cornerRadii.bottomRight.value().toFloat()
            )
        )
    }
}
