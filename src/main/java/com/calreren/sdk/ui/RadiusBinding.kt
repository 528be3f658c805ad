/*
 * Copies the box's radius onto the view, converted to Float.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import kc.ImageBinding

object RadiusBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        imageView.setRadius(box.radius.value().toFloat())
    }
}
