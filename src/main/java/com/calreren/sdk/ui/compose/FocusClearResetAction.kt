/*
 * Callback taking a q_2 receiver that ignores it, passes focusManager to m_2.e, then calls
 * submit() on viewModel cast to TextFieldBox.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.box.TextFieldBox
import com.calreren.sdk.ui.VisibilityNode

internal class FocusClearResetAction(
    private val focusManager: androidx.compose.ui.focus.h_2,
    private val viewModel: VisibilityNode,
) : (androidx.compose.foundation.text.q_2) -> Unit {
    override fun invoke(receiver: androidx.compose.foundation.text.q_2) {
        androidx.compose.runtime.m_2.e(focusManager)
        (viewModel as TextFieldBox).submit()
    }
}
