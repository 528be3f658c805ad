/*
 * An image box that binds each added child as its view; the child must be a radial gradient node
 * marker, or the cast fails.
 */
package com.calreren.sdk.box

import com.calreren.sdk.ui.RadialGradientNodeMarker
import com.calreren.sdk.ui.TextAreaNodeMarker
import com.calreren.sdk.ui.UiNodeMarker

internal class DefaultViewBox(parameters: Parameters) : ImageBox(parameters), TextAreaNodeMarker {
    override fun addChild(child: UiNodeMarker) {
        bindView(this, child as RadialGradientNodeMarker)
    }
}
