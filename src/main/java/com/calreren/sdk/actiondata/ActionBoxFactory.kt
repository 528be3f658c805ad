package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.util.JGOTypeConverter
import expressions.ExpressionParser
import kotlin.collections.getOrNull
import kotlin.jvm.internal.Ref
import models.ActionModel

// Expression strings become expression values; anything else is a literal argument
fun createArgumentBox(
    model: ActionModel,
    index: Int,
    expressionParser: ExpressionParser,
    typeConverter: JGOTypeConverter,
    sourceBox: Box?
): ActionPayload {
    // Argument n is item n + 1, so index 2 reads items[3]. An out-of-range index gives null, which
    // becomes a literal null argument.
    val rawValue = model.items.getOrNull(index + 1)
    return if (rawValue is String && AttributeType.isExpression(
            raw = rawValue,
            attributeKey = JGONodeAttributeKey.NONE)) {
        // Each argument gets its own empty holder, so no two expression values share one.
        val lambda = Ref.ObjectRef<Any>()
        ExpressionValue(
            lambda = lambda,
            expressionParser = expressionParser,
            nodeValue = rawValue,
            sourceBox = sourceBox)
    } else {
        ArgumentValue(value = rawValue, typeConverter = typeConverter)
    }
}

fun createCause(sourceBox: Box, model: ActionModel?, causeType: JGOCauseType): ActionData? {
    // No model, or a model without an action type, yields no cause.
    val actionType = model?.actionType() ?: return null
    return ActionData(
        sourceBox = sourceBox,
        model = model,
        cause = causeType,
        causeModel = actionType
    )
}
