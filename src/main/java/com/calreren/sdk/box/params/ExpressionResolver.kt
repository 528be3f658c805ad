package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box

/** Turns the kind of a named spec value into the evaluator of one attribute of [box]; null if it has none. */
fun interface ExpressionResolver {
    fun create(box: Box, type: AttributeType): TypedParam?
}
