/*
 * Resolves a float attribute for a box and pairs it with a second value in a ValueChange. When
 * exec is set, the cache alternates for each attribute between storing the resolved value and
 * handing the stored value back.
 */
package com.calreren.sdk.box

import animation.ValueChange
import coil.decode.h_2
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.ParserContext

class BoxAttributeCache(val box: Box) {
    val cache = LinkedHashMap<JGONodeAttributeKey, Float>()

    fun resolveFloat(
        attribute: JGONodeAttributeKey,
        value: Float?,
        newValue: Float,
        exec: Boolean
    ): ValueChange {
        // A null or NaN value falls back to the box's own resolved attribute. If that also gives
        // null, the method throws.
        val resolvedValue = value?.takeIf { it.isNaN() == false }
            ?: h_2.J(box.resolveAttribute(attribute, ParserContext.DEFAULT))
            ?: throw IllegalArgumentException("Could not read $attribute value as Float")

        // With exec set, the first call stores the resolved value (say 5) and returns (5,
        // newValue). The next call for that attribute returns (its resolved value, 5) and removes
        // the entry. Without exec, the cache is left untouched.
        val oldValue = if (exec) {
            val exValue = cache[attribute]
            if (exValue == null) {
                cache[attribute] = resolvedValue
                newValue
            } else {
                val result = exValue
                cache.remove(attribute)
                result
            }
        } else newValue
        return ValueChange(resolvedValue, oldValue)
    }
}
