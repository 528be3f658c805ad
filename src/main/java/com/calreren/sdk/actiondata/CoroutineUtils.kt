package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.AttributeValueType

/** Reads an argument as text; null when it is absent. */
fun ActionPayload.asString(): String? = resolve(AttributeValueType.StringType) as String?

/** Reads an argument as a box; null when it is not one. */
fun ActionPayload.asBox(): Box? = resolve(AttributeValueType.BoxType) as Box?

/** The argument conversions as the Java actions call them. */
object CoroutineUtils {
    @JvmStatic
    fun asString(payload: ActionPayload): String? = payload.asString()
}
