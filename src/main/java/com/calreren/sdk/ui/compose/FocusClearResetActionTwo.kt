/*
 * Callback that ignores its q_2 receiver, hands focusManager to m_2.e, then casts viewModel to
 * TextFieldBox and calls submit().
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.box.TextFieldBox
import com.calreren.sdk.ui.VisibilityNode

internal class FocusClearResetActionTwo(
    private val focusManager: androidx.compose.ui.focus.h_2,
    private val viewModel: VisibilityNode,
) : (androidx.compose.foundation.text.q_2) -> Unit {
    override fun invoke(receiver: androidx.compose.foundation.text.q_2) {
        androidx.compose.runtime.m_2.e(focusManager)
        (viewModel as TextFieldBox).submit()
    }
}
