package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute

/** Answers its own attribute keys: a node, or one of a box's groups of attributes. */
interface AttributeOwner {
    fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute?
}
