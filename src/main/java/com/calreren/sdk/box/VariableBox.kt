package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeKey.VARIABLE_DEFAULTVALUE
import com.calreren.sdk.box.params.expressionAttribute
import com.calreren.sdk.jslite.ExpressionParser
import com.calreren.sdk.network.models.ListPreferenceValue

/**
 * Node holding one variable whose default value is built from the given value, which may be null.
 */
class VariableBox(
    value: ListPreferenceValue?,
    override val nodeContext: BoxServices,
    expressionParser: ExpressionParser
) : Node() {
    val defaultValue = expressionAttribute(
        this,
        value,
        VARIABLE_DEFAULTVALUE,
        expressionParser
    )

    /**
     * A change of what the default value read evaluates it again and tells its readers; all other
     * keys are ignored.
     */
    override fun onAttributeChanged(attrKey: JGONodeAttributeKey, fromCache: Boolean) {
        when (attrKey) {
            VARIABLE_DEFAULTVALUE -> {
                defaultValue.setCoercedValue(null)
                attributeChanged(attrKey, fromCache)
            }
            else -> {
                // Do nothing
            }
        }
    }
}
