/*
 * Scrolls the view to the box's scrollX and scrollY positions.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOReplicatorBox
import kc.ImageBinding
import kc.ScrollableView

object ScrollBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        // Three guards stop the scroll in turn: the view is not scrollable, the box has no scroll
        // direction, or a replicator box manages its own scrolling.
        val scrollView = imageView as? ScrollableView ?: return
        if (box.scrollDirection() == JGOBox.ScrollDirection.NONE) return
        if (box is JGOReplicatorBox && box.managesOwnScroll()) return
        scrollView.scrollTo(
            x = box.scrollX.value().toFloat(),
            y = box.scrollY.value().toFloat()
        )
    }
}
