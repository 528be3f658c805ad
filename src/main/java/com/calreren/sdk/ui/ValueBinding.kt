/*
 * Passes the box's value to the view with no conversion.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import kc.ImageBinding

object ValueBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        imageView.setValue(box.value.value())
    }
}
