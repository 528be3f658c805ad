package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.AttributeValueType

/** One argument of an action, converted on every read to the type its reader asks for. */
interface ActionPayload {
    fun resolve(valueType: AttributeValueType): Any?
}
