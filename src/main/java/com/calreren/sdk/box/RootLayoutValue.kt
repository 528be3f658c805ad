/*
 * Acts as a layout parent whose value is always the fixed constant, whatever box or context is
 * given. The root-spec evaluation converts the spec's height instead.
 */
package com.calreren.sdk.box

import coil.decode.h_2
import com.calreren.sdk.parsers.ParserContext

internal class RootLayoutValue(
    val constantValue: Float,
    val rootLayoutSpec: RootLayoutSpec
) : LayoutParent {
    override fun getValue(box: Box?, context: ParserContext): Float {
        return constantValue
    }

    override fun evaluateRootLayoutSpec(box: Box?, context: ParserContext): Float {
        val value = h_2.J(rootLayoutSpec.height.valueOrNull(context))
        // A null result from the conversion falls back to 0.
        return value ?: 0f
    }
}
