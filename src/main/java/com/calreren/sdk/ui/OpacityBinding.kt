/*
 * Copies the box's opacity onto the view, converted to Double.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import kc.ImageBinding

object OpacityBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        imageView.setOpacity(box.opacity.value().toDouble())
    }
}
