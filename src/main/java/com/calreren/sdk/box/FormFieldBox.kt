/*
 * Base for boxes that hold a form field's value. Form id, field id, default, rollback and enabled
 * come from the JGOFormFieldBoxModel spec, while the current value is a local attribute with no
 * spec source. Writes to the current value go through setAttribute, which passes them through the
 * overridable transformValue before coercion. Reads go through getValue, which falls back to the
 * rollback value, then the default value. getAttribute maps all six keys to these attributes, and
 * markDirty raises the valueChanged flag.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeKey.FORMFIELDBOX_CURRENTVALUE
import com.calreren.sdk.box.params.JGONodeAttributeKey.FORMFIELDBOX_DEFAULTVALUE
import com.calreren.sdk.box.params.JGONodeAttributeKey.FORMFIELDBOX_ENABLED
import com.calreren.sdk.box.params.JGONodeAttributeKey.FORMFIELDBOX_FORMFIELDID
import com.calreren.sdk.box.params.JGONodeAttributeKey.FORMFIELDBOX_FORMID
import com.calreren.sdk.box.params.JGONodeAttributeKey.FORMFIELDBOX_ROLLBACKVALUE
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOFormFieldBoxModel
import com.calreren.sdk.parsers.ParserContext

abstract class FormFieldBox(parameters: Parameters) : Box(parameters) {
    var valueChanged = false

    val formId: NodeAttribute
    val formFieldId: NodeAttribute
    val defaultValue: NodeAttribute
    val rollbackValue: NodeAttribute
    val currentValue: NodeAttribute
    val enabled: NodeAttribute

    init {
        // A spec of any other model type makes this cast fail, so construction throws
        // ClassCastException.
        val parameters = parameters.spec as JGOFormFieldBoxModel

        formId = createAttribute(parameters.formId, FORMFIELDBOX_FORMID, AttributeValueType.StringType, null)
        formFieldId = createAttribute(parameters.formFieldId, FORMFIELDBOX_FORMFIELDID, AttributeValueType.StringType, null)
        defaultValue = createAttribute(parameters.defaultValue, FORMFIELDBOX_DEFAULTVALUE, AttributeValueType.StringType, null)
        rollbackValue = createAttribute(parameters.rollbackValue, FORMFIELDBOX_ROLLBACKVALUE, AttributeValueType.StringType, null)
        currentValue = createLocalAttribute(
            FORMFIELDBOX_CURRENTVALUE,
            type = AttributeValueType.StringType,
            defaultValue = null
        )
        // enabled reads as true when the spec gives no value.
        val enabledType = AttributeValueType.BooleanType.withDefault(true)
        enabled = createAttribute(
            parameters.enabled,
            FORMFIELDBOX_ENABLED,
            enabledType,
            enabledType.default
        )
    }

    open fun transformValue(value: String?): String? = value

    open fun getFallbackValue(context: ParserContext): String? {
        // Rollback wins over default, and both are read without the context. For example, rollback
        // null and default "a" gives "a".
        return rollbackValue.evaluateDefault() as String? ?: defaultValue.evaluateDefault() as String?
    }

    override fun isEnabled(): Boolean = enabled.evaluateDefault() as Boolean

    fun getValue(context: ParserContext): String {
        var value = currentValue.evaluate(context) as String?
        // An empty current value also falls back to the rollback/default value
        if (value.isNullOrEmpty()) {
            // When neither fallback exists, the original null or empty value stays. For example,
            // current "", rollback null and default null returns "".
            value = getFallbackValue(context) ?: value
        }
        return value ?: ""
    }

    override fun setAttribute(attrKey: JGONodeAttributeKey, value: Any?) {
        when (attrKey) {
            FORMFIELDBOX_CURRENTVALUE -> {
                // Any value is stringified first, so 5 becomes "5". Null stays null and is handed
                // to transformValue as is.
                val transformedValue = transformValue(value?.toString())
                currentValue.setCoercedValue(transformedValue)
            }

            else -> super.setAttribute(attrKey, value)
        }
    }

    open fun markDirty(value: String?): kotlin.Boolean {
        valueChanged = true
        return true
    }

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        FORMFIELDBOX_CURRENTVALUE -> currentValue
        FORMFIELDBOX_DEFAULTVALUE -> defaultValue
        FORMFIELDBOX_ROLLBACKVALUE -> rollbackValue
        FORMFIELDBOX_FORMFIELDID -> formFieldId
        FORMFIELDBOX_FORMID -> formId
        FORMFIELDBOX_ENABLED -> enabled
        else -> super.getAttribute(attrKey)
    }
}
