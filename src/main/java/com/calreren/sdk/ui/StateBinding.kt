/*
 * Forwards the box's current state to the view unchanged.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import kc.ImageBinding

object StateBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        imageView.setState(box.state())
    }
}
