package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.jslite.ExpressionParser
import com.calreren.sdk.jslite.ParsedExpression
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOTypeConverter
import kotlin.jvm.internal.Ref

/**
 * An argument written as an expression ("^..."): parsed once into [lambda], evaluated as read from
 * [sourceBox] on every resolve, so it gives the value of the moment the action reads it.
 */
class ExpressionValue(
    private val lambda: Ref.ObjectRef<Any>,
    private val expressionParser: ExpressionParser,
    private val typeConverter: JGOTypeConverter,
    private val nodeValue: String,
    private val sourceBox: Box?,
) : ActionPayload {
    override fun resolve(valueType: AttributeValueType): Any? {
        val expression = lambda.element as ParsedExpression?
            ?: expressionParser.parse(nodeValue.substring(1)).also { lambda.element = it }
        val context = sourceBox?.let { ParserContext(stack = listOf(it to JGONodeAttributeKey.NONE)) } ?: ParserContext.DEFAULT
        return valueType.encode(value = expression.evaluate(context), typeConverter = typeConverter, context = context)
    }

    override fun toString() = nodeValue
}
