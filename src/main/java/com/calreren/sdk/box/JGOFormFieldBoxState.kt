/*
 * Serializable box state, tagged "field", holding a form field's value; its string form hides any
 * non-blank value.
 */
package com.calreren.sdk.box

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("field")
public data class JGOFormFieldBoxState(public val value: String?) : BoxState() {
    // Entered values are never printed.
    override fun toString(): String = if (value.isNullOrBlank()) {
        super.toString()
    } else {
        "JGOFormFieldBoxState(value=[REDACTED])"
    }
}
