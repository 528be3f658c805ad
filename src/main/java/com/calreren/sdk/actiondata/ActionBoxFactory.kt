package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Box
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.util.JGOTypeConverter
import kotlin.collections.getOrNull

object ActionBoxFactory {
// Every argument is a literal argument; expression strings wait for the expression language
fun createArgumentBox(
    model: JGOActionModel,
    index: Int,
    typeConverter: JGOTypeConverter,
    sourceBox: Box?
): ActionPayload {
    // Argument n is item n + 1, so index 2 reads items[3]. An out-of-range index gives null, which
    // becomes a literal null argument.
    val rawValue = model.values.getOrNull(index + 1)
    return ArgumentValue(value = rawValue, typeConverter = typeConverter)
}

fun create(sourceBox: Box, model: JGOActionModel?, causeType: JGOCauseType): ActionData? {
    // No model, or a model without an action type, yields no cause.
    val actionType = model?.actionType() ?: return null
    return ActionData(
        box = sourceBox,
        model = model,
        causeType = causeType,
        actionType = actionType
    )
}
}
