package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOTypeConverter

/**
 * Kind 0 keeps a parsed value only if [argument] accepts it, kind 1 maps the parsed value
 * with [argument], any other kind parses as [delegate] and uses [argument] as default.
 */
class TransformedValueType(val delegate: AttributeValueType, val argument: Any?, val kind: Int) :
    AttributeValueType {

    override fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Any? {
        return when (kind) {
            0 -> {
                val lhs = delegate.parse(value, typeConverter, nestedContext)
                @Suppress("UNCHECKED_CAST")
                val fn = argument as (Any) -> Boolean
                // A null parse and a value the predicate rejects both give null.
                if (lhs != null && fn(lhs)) lhs else null
            }
            1 -> {
                val lhs = delegate.parse(value, typeConverter, nestedContext)
                @Suppress("UNCHECKED_CAST")
                val fn = argument as (Any) -> Any?
                if (lhs != null) fn(lhs) else null
            }
            else -> {
                delegate.parse(value, typeConverter, nestedContext)
            }
        }
    }

    /**
     * Kind 0 returns the delegate default without testing it against the predicate.
     */
    override val default: Any?
        get() = when (kind) {
            0 -> delegate.default
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val fn = argument as (Any?) -> Any?
                fn(delegate.default)
            }
            else -> argument
        }
}
