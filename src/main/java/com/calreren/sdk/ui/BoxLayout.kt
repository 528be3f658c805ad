/*
 * Converts box attributes into numbers for layout: padding as an EdgeInsets, and an attribute's
 * size or offset, which is zero when the attribute is aligned rather than given a value.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.AlignBottom
import com.calreren.sdk.box.params.AlignCenter
import com.calreren.sdk.box.params.AlignEnd
import com.calreren.sdk.box.params.AlignFill
import com.calreren.sdk.box.params.AlignMiddle
import com.calreren.sdk.box.params.AlignRight
import com.calreren.sdk.box.params.NodeAttribute

public fun Box.getPadding(): EdgeInsets {
    return EdgeInsets(
        left = (paddings.left.evaluateDefault() as Number).toFloat(),
        top = (paddings.top.evaluateDefault() as Number).toFloat(),
        right = (paddings.right.evaluateDefault() as Number).toFloat(),
        bottom = (paddings.bottom.evaluateDefault() as Number).toFloat()
    )
}

public fun NodeAttribute.getResolvedSize(): Float  {
    val translationType = evaluator?.type
    // Any of the six alignment types yields 0f; a null evaluator or any other type falls back to
    // the attribute's numeric default, which must be a Number.
    return when {
        translationType == AlignCenter
                || translationType == AlignEnd
                || translationType == AlignMiddle
                || translationType == AlignBottom
                || translationType == AlignRight
                || translationType == AlignFill -> 0f
        else -> (evaluateDefault() as Number).toFloat()
    }
}
