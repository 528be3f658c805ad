package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.FloatAttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

object BoxSizeAttribute: TypedParam<TextBox> {

    override fun getType(): AttributeType {
        return FloatAttributeType
    }

    /**
     * Unmeasurable boxes return the attribute's default value.
     */
    override fun resolve(box: TextBox, attr: NodeAttribute, context: ParserContext?): Float? {
        return  when {
            // measure the text within the box's width
            box.isMeasurable(context) -> {

                // This runs before the width is resolved. Its return value is discarded.
                box.config.scene.sdk.viewport.evaluate(context)

                val maxWidth = (box.layoutParams.width.resolve(context) as Number).toFloat()
                // A width of zero or less gives height 0 without measuring the text.
                if (maxWidth <= 0f) 0f else {
                    val textSize = box.resolveText(context)
                    box.measureText(textSize, maxWidth).height
                }
            }
            else -> attr.defaultValue as Float?
        }
    }
}
