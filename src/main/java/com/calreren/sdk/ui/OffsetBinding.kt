/*
 * Applies the box's x and y offsets, as Float, to scrollable views. Any other view is skipped
 * without error.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import kc.ImageBinding
import kc.ScrollableView

object OffsetBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        (imageView as? ScrollableView)?.setOffset(
            x = box.offsetX.value().toFloat(),
            y = box.offsetY.value().toFloat()
        )
    }
}
