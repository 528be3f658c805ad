/*
 * On each focus-state change where focus is gained, it hands l0.a_2.i1 a block that waits and then
 * calls a(null) on the requester, while the focus flag itself is written to the TextFieldBox's
 * focusedState at once, without the delay. Unless ignoresFocusChanges is set, losing focus on a
 * field whose isDirty is true also calls validate(null). viewModel must be a TextFieldBox, or the
 * cast throws ClassCastException.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.box.TextFieldBox
import com.calreren.sdk.ui.VisibilityNode

internal class FocusChangeHandler(
    private val coroutineScope: kotlinx.coroutines.b0_2,
    private val viewModel: VisibilityNode,
    private val bringIntoViewRequester: androidx.compose.foundation.relocation.d_2,
) : (androidx.compose.ui.focus.t_2) -> Unit {
    override fun invoke(focusState: androidx.compose.ui.focus.t_2) {
        if (focusState.isFocused) {
            l0.a_2.i1(
                coroutineScope,
                null,
                null,
                {
                    // Wait 50 ms, then bring the focused field into view.
                    kotlinx.coroutines.d0_2.v(50L)
                    (bringIntoViewRequester as androidx.compose.foundation.relocation.e_2).a(null)
                },
                3,
            )
        }
        val focused = focusState.isFocused

        val self = viewModel as TextFieldBox
        if (!self.ignoresFocusChanges) {
            self.focusedState.set(focused)
            if (!focused && self.isDirty) {
                self.validate(null)
            }
        }
    }
}
