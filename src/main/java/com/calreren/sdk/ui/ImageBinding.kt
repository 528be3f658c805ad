package com.calreren.sdk.ui

import com.calreren.sdk.box.params.JGORoundedCorners
import com.calreren.sdk.box.params.Padding
import com.calreren.sdk.util.JGOColor

/**
 * The view a box is drawn in, as the box shows its values in it (Box.refresh): its place and size,
 * whether it is shown, its colours, corners, shadow and opacity, and whether a tap goes to it.
 */
interface ImageBinding : UiNodeMarker {
    fun setVisible(visible: Boolean)

    fun setCornerRadii(cornerRadii: JGORoundedCorners)

    fun setBackgroundColor(color: JGOColor)

    fun setTag(tag: String?)

    fun setShadowElevation(elevation: Float)

    /** Where the box goes in its parent ([layout]) and the widths of its borders ([padding]). */
    fun setLayout(layout: LayoutParams?, padding: Padding?)

    fun setClickable(clickable: Boolean, selected: Boolean, enabled: Boolean)

    fun setBorderColor(color: JGOColor)

    fun setOpacity(opacity: Double)
}

/** What a view is drawn for: the view tells it when it leaves the screen ([dispose]). */
interface LinkedViewModel<ViewT : ImageBinding> {
    fun dispose()
}
