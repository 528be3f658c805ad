package com.calreren.sdk.box

import com.calreren.sdk.parsers.ParserContext

/** What a box is laid out in: another box, or the screen for a scene's root box. */
interface BoxParent {
    /** The width the parent offers [box]. */
    fun measureWidth(box: Box?, context: ParserContext): Float

    /** The height the parent offers [box]. */
    fun measureHeight(box: Box?, context: ParserContext): Float
}
