package com.calreren.sdk.box

import binding.ActionDataHelper
import com.calreren.sdk.ui.ScrollNodeMarker
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.ui.VisibilityNode

@Suppress("LeakingThis")
internal class TextFieldBox2 protected constructor() : TextFieldBox(null), VisibilityNode {
    /**
     * The view must be a ScrollNodeMarker. Any other marker throws ClassCastException.
     */
    override fun addChild(view: UiNodeMarker) {
        ActionDataHelper.bindView(this, view as ScrollNodeMarker)
    }

    /**
     * This field always reports itself as disabled, whatever its state.
     */
    override val isEnabled: Boolean
        get() = false
}
