/*
 * Sets a foreground color only on boxes that react to input, meaning tappable or scrollable ones.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import kc.ImageBinding
import nc.Color
import nc.DefaultColors

object ForegroundBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        // Other boxes leave the view's foreground as it was. A color that fails to parse falls
        // back to the default foreground.
        if (box.isTappable() || box.scrollDirection() != JGOBox.ScrollDirection.NONE) {
            imageView.setForeground(
                Color.parse(box.foregroundColor.value()) ?: DefaultColors.foreground
            )
        }
    }
}
