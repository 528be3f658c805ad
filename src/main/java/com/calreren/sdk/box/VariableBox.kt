package com.calreren.sdk.box

import coil.decode.h_2
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeKey.VARIABLE_DEFAULTVALUE
import expressions.ExpressionParser
import values.ListPreferenceValue

/**
 * Node holding one variable whose default value is built from the given value, which may be null.
 */
class VariableBox(
    value: ListPreferenceValue?,
    override val nodeContext: BoxServices,
    expressionParser: ExpressionParser
) : Node() {
    val defaultValue = h_2.x(
        this,
        value,
        VARIABLE_DEFAULTVALUE,
        expressionParser
    )

    /**
     * A change to the default value resets the coerced value to null; all other keys are ignored.
     */
    override fun onAttributeChanged(attrKey: JGONodeAttributeKey, attrValue: Any?) {
        when (attrKey) {
            VARIABLE_DEFAULTVALUE -> {
                defaultValue.setCoercedValue(null)
            }
            else -> {
                // Do nothing
            }
        }
    }
}
