/*
 * Sets one attribute on a target box when the action runs. Target, attribute key and value come
 * from a provider function that perform and toString each call anew, so params built from
 * JGOActionParams are read again at every call rather than once at construction.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttributeKeys

class JGOADSetLayerProperty(
    val box: JGOBox,
    private val paramsProvider: () -> Params,
) : JGOAction {

    /**
     * Property 0 gives the target box, property 1 the attribute's JSON name, mapped to a key, and
     * property 2 a value resolved as any type.
     */
    constructor(params: JGOActionParams) : this(
        params.box,
        paramsProvider = {
            Params(
                targetBox = params.property(0).asBox(),
                property = NodeAttributeKeys.fromJsonName(params.property(1).asString()),
                value = params.property(2).resolve(AttributeValueType.AnyType)
            )
        }
    )

    constructor(
        box: JGOBox,
        targetBox: JGOBox,
        targetBoxProperty: String?,
        value: Any?
    ) : this(
        box,
        paramsProvider = {
            Params(
                targetBox = targetBox,
                property = NodeAttributeKeys.fromJsonName(targetBoxProperty),
                value = value
            )
        }
    )

    data class Params(
        val targetBox: JGOBox?,
        val property: JGONodeAttributeKey,
        val value: Any?
    )

    override suspend fun perform(context: JGOActionContext) {
        val params = paramsProvider()
        // A null target logs a warning and ends the action without setting anything.
        val targetBox: JGOBox = params.targetBox ?: run {
            context.logger.warn(TAG, null) { "Target box is null" }
            return
        }

        val property: JGONodeAttributeKey = params.property
        val value: Any? = params.value

        // A disposed target, the NONE key (a name that maps to no attribute) or a null value is
        // skipped silently, with no log entry.
        if (!targetBox.isDisposed && property != JGONodeAttributeKey.NONE && value != null) {
            targetBox.setAttribute(property, value)
        }
    }

    override fun toString(): String {
        val params = paramsProvider()
        return "SET_LAYER_PROPERTY>triggerBox=${box},targetBox=${params.targetBox},property=${params.property},value=${params.value}"
    }

    companion object {
        private const val TAG = "JGOADSetLayerProperty"
    }
}
