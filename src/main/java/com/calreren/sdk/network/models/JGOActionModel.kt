package com.calreren.sdk.network.models

import com.calreren.sdk.actiondata.JGOActionType

/** An action as the content writes it, one JSON array: the kind's name ("NAV", "SET_VARIABLE", ...), then the arguments. */
data class JGOActionModel(val values: List<Any?>) {
    /** The kind named by item 0; null when it names none. */
    fun actionType(): JGOActionType? = JGOActionType.fromJsonName(values.firstOrNull() as? String)
}
