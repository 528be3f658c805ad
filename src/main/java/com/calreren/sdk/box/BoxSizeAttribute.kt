/*
 * Computes a text box's float size attribute. A displayed box lays its text out within its
 * evaluated width and reports the height of that text block. A box that is not displayed gets the
 * attribute type's default.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

object BoxSizeAttribute: TypedParam {

    override val type: AttributeType get() = AttributeType.FLOAT

    override fun resolve(node: Node, attr: NodeAttribute, context: ParserContext): Float? {
        // The node must be a TextBox; any other node fails this cast.
        val box = node as TextBox
        return  when {
            // measure the text within the box's width
            box.isDisplayed(context) -> {

                val maxWidth = (box.attributes.width.evaluate(context) as Number).toFloat()
                // A width of zero or less returns 0 without building a text model.
                if (maxWidth <= 0f) 0f else {
                    val textSize = box.createTextModel(context)
                    box.measureTextBlock(textSize, maxWidth).height
                }
            }
            else -> attr.valueType.default as Float?
        }
    }
}
