/*
 * Evaluates one of six content-size measurements of its owner box, chosen by mode: 0 and 1 give
 * MIN width and height, 2 and 3 give MAX, 4 gives FIT width, and any other mode gives FIT height.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.Evaluable
import com.calreren.sdk.parsers.ParserContext

internal class ContentSizeExpression(
    val owner: Box,
    val mode: Int
) : Evaluable {
    override fun evaluate(parser: ParserContext): Any? {
        return when(mode) {
            0 -> owner.resolveWidth(JGOContentSize.MIN, parser)
            1 -> owner.resolveHeight(JGOContentSize.MIN, parser)
            2 -> owner.resolveWidth(JGOContentSize.MAX, parser)
            3 -> owner.resolveHeight(JGOContentSize.MAX, parser)
            4 -> owner.resolveWidth(JGOContentSize.FIT, parser)
            else -> owner.resolveHeight(JGOContentSize.FIT, parser)
        }
    }
}
