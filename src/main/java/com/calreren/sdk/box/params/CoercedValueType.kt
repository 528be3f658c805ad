/*
 * Value type whose parse hands the raw value to the supplied coercer and ignores the converter and
 * context; its default is the fixed value it was built with.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOTypeConverter

class CoercedValueType(
    private val defaultValue: Any?,
    private val coercer: (Any?) -> Any?
) : AttributeValueType {

    override val default: Any? get() = defaultValue

    override fun parse(v: Any?, converter: JGOTypeConverter, context: ParserContext) = coercer(v)

    override fun getSchema(): DelegatingValueType = DelegatingValueType(this)
}
