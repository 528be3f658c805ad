package com.calreren.sdk.jslite

/** What LiteralContext asks of the evaluator: arrays with spread elements, and string literal text. */
class JsRuntime(private val delegate: JsLiteVisitorDelegate) {
    fun createArray(elements: List<ArrayElement>?): List<Any?> = delegate.expandArguments(elements)

    fun parseString(text: String): String = JsLiteVisitorDelegate.unescapeString(text)
}

/** An array literal element: a value, spread when written with "...". */
typealias ArrayElement = Argument
