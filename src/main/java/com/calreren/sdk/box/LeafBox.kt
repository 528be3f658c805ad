package com.calreren.sdk.box

import binding.BoxBinding
import com.calreren.sdk.ui.ScrollNodeMarker
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.ui.VisibilityNode

/**
 * isEnabled is always true. Children must be ScrollNodeMarker or the cast throws.
 */
class LeafBox protected constructor() : TextFieldBox(null), VisibilityNode {
    override val isEnabled: Boolean
        get() = true

    override fun addChild(child: UiNodeMarker) {
        BoxBinding.bind(this, child as ScrollNodeMarker)
    }
}
