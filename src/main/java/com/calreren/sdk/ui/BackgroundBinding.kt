/*
 * Sets the view background to the box's background color, evaluated with an empty expression
 * context, or to the default background when that yields null.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.parsers.JGOExpressionContext
import kc.ImageBinding
import nc.DefaultColors

object BackgroundBinding : (ImageBinding, JGOBox) -> Unit {
    override fun invoke(imageView: ImageBinding, box: JGOBox) {
        imageView.setBackground(
            box.backgroundColor(JGOExpressionContext.EMPTY) ?: DefaultColors.background
        )
    }
}
