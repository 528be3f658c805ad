/*
 * Holds a literal action argument: resolve passes the raw value to the requested value type's
 * encode with the default parser context, and toString prints it unchanged.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOTypeConverter

/**
 *  Helper for interfacing with the value of a script argument
 */
class ArgumentValue(private val value: Any?, private val typeConverter: JGOTypeConverter) : ActionPayload {
    override fun resolve(valueType: AttributeValueType): Any? {
        return valueType.encode(value = value, typeConverter = typeConverter, context = ParserContext.DEFAULT)
    }

    override fun toString() = "$value"
}
