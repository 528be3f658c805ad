package com.calreren.sdk.parsers

import com.calreren.sdk.jslite.JsValueOperators

/** The older names of the expression context and of the script's operators. */
typealias JGOExpressionContext = ParserContext
typealias JGOJsOperators = JsValueOperators
