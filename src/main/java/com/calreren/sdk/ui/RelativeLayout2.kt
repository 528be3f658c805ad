/*
 * Builds a box's relative layout style once, from its attributes and margins: size, gravity on
 * each axis, margin and padding. The left and top attributes do double duty. Their evaluator type
 * chooses the gravity, and their resolved offset is added to the margin. Instances compare by
 * value, and the padding is the style they resolve to.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.Box

public class RelativeLayout2(box: Box): BoxStyle() {
    public val width: SizeCompanionBase
    public val height: SizeCompanionBase

    public val horizontalGravity: JGOLayoutGravity
    public val verticalGravity: JGOLayoutGravity

    public val margin: EdgeInsets
    public val padding: EdgeInsets

    init {
        val attrs = box.attributes
        width = SizeCompanionBase.fromAttribute(attrs.width)
        height = SizeCompanionBase.fromAttribute(attrs.height)
        // Gravity comes only from the evaluator types of left and top; the right and bottom
        // attributes are not read here.
        horizontalGravity = JGOLayoutGravity.toGravity(attrs.left.evaluator?.type)
        verticalGravity = JGOLayoutGravity.toGravity(attrs.top.evaluator?.type)

        val margins = box.margins
        val leftOffset = (margins.left.evaluateDefault() as Number).toFloat()
        // For example, a left value of 10 with a left margin of 4 gives a margin.left of 14; if
        // left is AlignCenter, its size resolves to 0, leaving 4.
        val leftValue = attrs.left.getResolvedSize() + leftOffset
        val topOffset = (margins.top.evaluateDefault() as Number).toFloat()
        val topValue = attrs.top.getResolvedSize() + topOffset
        margin = EdgeInsets(
            left = leftValue,
            top = topValue,
            right = (margins.right.evaluateDefault() as Number).toFloat(),
            bottom = (margins.bottom.evaluateDefault() as Number).toFloat()
        )
        padding = box.getPadding()
    }

    override fun resolveStyle(): EdgeInsets = padding

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RelativeLayout2) return false

        if (width != other.width) return false
        if (height != other.height) return false
        if (horizontalGravity != other.horizontalGravity) return false
        if (verticalGravity != other.verticalGravity) return false
        if (margin != other.margin) return false
        if (padding != other.padding) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + horizontalGravity.hashCode()
        result = 31 * result + verticalGravity.hashCode()
        result = 31 * result + margin.hashCode()
        result = 31 * result + padding.hashCode()
        return result
    }

    override fun toString(): String =
        "RelativeLayout(" +
                "width=$width, " +
                "height=$height, " +
                "horizontal=$horizontalGravity, " +
                "vertical=$verticalGravity, " +
                "margin=$margin, " +
                "padding=$padding)"
}
