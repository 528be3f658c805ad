/*
 * Value type that turns a raw value into one constant of an enum by comparing against each
 * constant's selected name.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOTypeConverter

class EnumValueType<out T: Enum<*>>(
    private val values: Array<T>,
    private val nameSelector: (T) -> String,
    private val emptyValue: T,
) : AttributeValueType {
    /**
     * Example: v = "left" matches a constant whose selected name is "LEFT" because case is
     * ignored; null, or a string matching no constant, gives emptyValue, which is also the
     * default.
     */
    override fun parse(v: Any?, converter: JGOTypeConverter, context: ParserContext): T {
        val s = v?.toString()
        return if (s != null) {
            val result = values.firstOrNull { nameSelector(it).equals(s, ignoreCase = true) }
            result ?: emptyValue
        } else emptyValue
    }

    override val default = emptyValue

    override fun getSchema() = DelegatingValueType(this)
}
