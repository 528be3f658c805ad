/*
 * A text field box that binds each child view as a scroll node, so other views fail the cast, and
 * always reports itself as disabled.
 */
package com.calreren.sdk.box

import com.calreren.sdk.ui.ScrollNodeMarker
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.ui.VisibilityNode

@Suppress("LeakingThis")
internal class TextFieldBox2(parameters: Parameters) : TextFieldBox(parameters), VisibilityNode {
    override fun addChild(view: UiNodeMarker) {
        bindView(this, view as ScrollNodeMarker)
    }

    override fun isEnabled(): Boolean = false
}
