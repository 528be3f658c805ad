/*
 * Sets a view's position and border from its box in a single setLayout call. Boxes under a flex
 * parent are positioned by flex. Nested boxes use nested positioning. All others get absolute
 * edges taken from the box frame plus margins from Insets.fromBox.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOFlexBox
import kc.Border
import kc.ImageBinding
import kc.Insets
import kc.Position
import nc.Color

object LayoutBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        // Border widths become Float. Each side's color is parsed, and a null result is passed
        // through as null, with no default applied.
        imageView.setLayout(
            position = when {
                // This check comes first, so a nested box whose parent is a JGOFlexBox is still
                // placed by flex.
                box.parent is JGOFlexBox -> Position.Flex(box)
                box.isNested() -> Position.Nested(box)
                else -> Position.Absolute(
                    left = box.frame.left.value().toFloat(),
                    top = box.frame.top.value().toFloat(),
                    right = box.frame.right.value().toFloat(),
                    bottom = box.frame.bottom.value().toFloat(),
                    margin = Insets.fromBox(box)
                )
            },
            border = Border(
                top = box.borders.top.value().toFloat(),
                right = box.borders.right.value().toFloat(),
                bottom = box.borders.bottom.value().toFloat(),
                left = box.borders.left.value().toFloat(),
                topColor = Color.parse(box.borders.topColor.value()),
                rightColor = Color.parse(box.borders.rightColor.value()),
                bottomColor = Color.parse(box.borders.bottomColor.value()),
                leftColor = Color.parse(box.borders.leftColor.value())
            )
        )
    }
}
