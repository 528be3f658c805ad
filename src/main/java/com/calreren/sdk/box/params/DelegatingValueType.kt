/*
 * Parses exactly as the wrapped type but reports a null default, so an attribute using it has no
 * fallback of its own.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOTypeConverter

class DelegatingValueType(val inner: AttributeValueType) : AttributeValueType {
    override fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Any? {
        return inner.parse(value, typeConverter, nestedContext)
    }

    override val default: Any?
        get() = null
}
