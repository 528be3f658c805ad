/*
 * A text area box that always reports itself enabled and binds its view, which must be a
 * ScrollNodeMarker or the cast throws.
 */
package com.calreren.sdk.box

import com.calreren.sdk.ui.ScrollNodeMarker
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.ui.VisibilityNode

internal class TextAreaBox(parameters: Parameters) : TextFieldBox(parameters), VisibilityNode {
    override fun isEnabled(): Boolean = true

    override fun addChild(child: UiNodeMarker) {
        bindView(this, child as ScrollNodeMarker)
    }
}
