/*
 * Computes an annulus box's intrinsic size as its outer diameter: twice the sum of radius and
 * thickness, both evaluated in the given context. With radius 11 and thickness 5 it returns 32.0f.
 * Any node that is not an AnnulusBox fails the cast.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.IntrinsicSizeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal object AnnulusDiameterParam : TypedParam {
    override val type = IntrinsicSizeType
    override fun resolve(box: Node, attr: NodeAttribute, context: ParserContext): Any {
        box as AnnulusBox
        val radius = (box.radius.evaluate(context) as Number).toDouble()
        val thickness = (box.thickness.evaluate(context) as Number).toDouble()
        return ((radius + thickness) * 2).toFloat()
    }
}
