/*
 * Passes each new string unfiltered to the TextFieldBox's updateValue and marks it dirty. It does
 * not write to any Compose state.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.box.TextFieldBox
import com.calreren.sdk.ui.VisibilityNode

internal class TextFieldOnValueChange(private val viewModel: VisibilityNode) :
    (String) -> Unit {
    override fun invoke(next: String) {
        val self = viewModel as TextFieldBox
        self.updateValue(next)
        self.isDirty = true
        if (self.validateOnChange) self.validate(null)
    }
}
