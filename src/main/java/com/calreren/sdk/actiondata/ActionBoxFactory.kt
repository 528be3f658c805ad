/*
 * Turns a parsed action model into the objects that run it: create wraps the model with its source
 * box and cause as ActionData, and createArgumentBox chooses how an argument is resolved later, as
 * an expression evaluated against the source box or as a literal value.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.jslite.ExpressionParser
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.util.JGOTypeConverter
import kotlin.collections.getOrNull
import kotlin.jvm.internal.Ref

object ActionBoxFactory {
// Expression strings become expression values; anything else is a literal argument
fun createArgumentBox(
    model: JGOActionModel,
    index: Int,
    expressionParser: ExpressionParser,
    typeConverter: JGOTypeConverter,
    sourceBox: Box?
): ActionPayload {
    // Arguments are offset by one in values, so index 0 reads the second entry; an index past the
    // end gives null, which becomes a literal null argument.
    val rawValue = model.values.getOrNull(index + 1)
    return if (rawValue is String && AttributeType.isExpression(
            raw = rawValue,
            attributeKey = JGONodeAttributeKey.NONE)) {
        val lambda = Ref.ObjectRef<Any>()
        ExpressionValue(
            lambda = lambda,
            expressionParser = expressionParser,
            typeConverter = typeConverter,
            nodeValue = rawValue,
            sourceBox = sourceBox)
    } else {
        ArgumentValue(value = rawValue, typeConverter = typeConverter)
    }
}

fun create(sourceBox: Box, model: JGOActionModel?, causeType: JGOCauseType): ActionData? {
    // A null model, or one whose actionType() is null, yields no ActionData.
    val actionType = model?.actionType() ?: return null
    return ActionData(
        box = sourceBox,
        model = model,
        causeType = causeType,
        actionType = actionType
    )
}
}
