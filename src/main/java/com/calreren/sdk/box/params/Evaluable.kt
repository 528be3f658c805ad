package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.ParserContext

/** Anything that gives a value in an evaluation: attributes, event handlers, box evaluators. */
fun interface Evaluable {
    fun evaluate(context: ParserContext): Any?
}
