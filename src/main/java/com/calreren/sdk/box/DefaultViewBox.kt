package com.calreren.sdk.box

import com.calreren.sdk.ui.RadialGradientNodeMarker
import com.calreren.sdk.ui.TextAreaNodeMarker
import com.calreren.sdk.ui.UiNodeMarker
import l0.ActionDataHelper

internal class DefaultViewBox protected constructor() : ImageBox(null), TextAreaNodeMarker {
    override fun addChild(child: UiNodeMarker) {
        // The cast throws ClassCastException for any child that is not a RadialGradientNodeMarker.
        ActionDataHelper.bind(this, child as RadialGradientNodeMarker)
    }
}
