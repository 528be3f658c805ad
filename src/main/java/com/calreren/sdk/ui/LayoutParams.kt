package com.calreren.sdk.ui

import com.calreren.sdk.box.FlexChildAttributes
import com.calreren.sdk.box.JGOFlexBox

/** Distances from the four edges of a box, in dp. */
data class Insets(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    companion object {
        val ZERO = Insets(0f, 0f, 0f, 0f)
    }
}

/** Where a box goes in its parent; [innerInsets] keep its content off its edges (its padding and borders). */
sealed class LayoutParams {
    abstract val innerInsets: Insets

    /** At [x], [y] of the parent's content, [width] by [height] (the box with its padding). */
    data class Sized(val x: Float, val y: Float, val width: Float, val height: Float, override val innerInsets: Insets) : LayoutParams()

    /** Off the parent's edges by [insets], sized by [width] and [height]. */
    data class Positioned(val insets: Insets, val width: SizeAttribute, val height: SizeAttribute, override val innerInsets: Insets) : LayoutParams()

    /** A child of a flex row or column: its own cross-axis alignment ([alignChild]) and its share of the free space ([grow]). */
    data class Flex(
        val insets: Insets,
        val alignChild: FlexChildAttributes.AlignSelf,
        val width: SizeAttribute,
        val height: SizeAttribute,
        val grow: Float,
        override val innerInsets: Insets,
    ) : LayoutParams()
}

/** A flex child's own alignment as its parent's align-items value; AUTO follows the parent. */
fun FlexChildAttributes.AlignSelf.toAlignItems(): JGOFlexBox.AlignItems? =
    if (this == FlexChildAttributes.AlignSelf.AUTO) null else JGOFlexBox.AlignItems.valueOf(name)

/** A width or height: the parent's, the content's, or a number of dp. */
sealed class SizeAttribute {
    object MatchParent : SizeAttribute()

    object WrapContent : SizeAttribute()

    /** A number of dp ([value]); FixedSize is its other name. */
    sealed class Fixed(val value: Float) : SizeAttribute()

    class FixedSize(val size: Float) : Fixed(size)
}

/** The name the Compose borders give the border params. */
typealias Borders = BorderParams
