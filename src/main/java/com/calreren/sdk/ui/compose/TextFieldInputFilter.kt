/*
 * Filters each new text value, writes the result to both the Compose state and the TextFieldBox,
 * and marks the box dirty. It validates at once when validateOnChange is set.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.box.TextFieldBox
import com.calreren.sdk.ui.VisibilityNode

internal class TextFieldInputFilter(
    private val allowedChars: String,
    private val maxLength: Int?,
    private val state: TextFieldComposeState,
    private val viewModel: VisibilityNode,
) : (String) -> Unit {
    override fun invoke(next: String) {
        // Blank allowedChars turns off character filtering; otherwise each character not found in
        // allowedChars is dropped. For example, "0123456789" turns "12a3" into "123".
        val filterNewValue = if (allowedChars.isNotBlank()) {
            val builder = StringBuilder()
            for (c in next) {
                if (c in allowedChars) {
                    builder.append(c)
                }
            }
            builder.toString()
        } else {
            next
        }
        // Truncation runs after filtering, so maxLength counts only the kept characters: maxLength
        // 2 turns "123" into "12", and null means no limit.
        val newValueFiltered = maxLength?.let { i ->
            filterNewValue.take(i)
        } ?: filterNewValue

        state.text.value = newValueFiltered
        val self = viewModel as TextFieldBox
        self.updateValue(newValueFiltered)
        self.isDirty = true
        if (self.validateOnChange) self.validate(null)
    }
}
