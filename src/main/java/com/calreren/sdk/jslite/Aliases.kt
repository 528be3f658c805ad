package com.calreren.sdk.jslite

import com.calreren.sdk.jslite.jsparser.JGOJsLiteBaseVisitor

/** The visitor base the parser generates, as LiteralContext and ExpressionRuleContext name it. */
typealias JsExpressionVisitor<T> = JGOJsLiteBaseVisitor<T>

/** The evaluating visitor (runtime, visit, visitNumericLiteral), as LiteralContext names it. */
typealias JsExpressionEvaluator = JGOJSLiteVisitor

/** JGOJSLiteVisitor's name for its delegate. */
typealias JGOJsLiteVisitorDelegate = JsLiteVisitorDelegate
