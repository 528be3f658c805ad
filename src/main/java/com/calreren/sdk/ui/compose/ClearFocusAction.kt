/*
 * Callback taking a q_2 receiver that ignores it and passes only focusManager to m_2.e.
 */
package com.calreren.sdk.ui.compose

internal class ClearFocusAction(private val focusManager: androidx.compose.ui.focus.h_2) :
    (androidx.compose.foundation.text.q_2) -> Unit {
    override fun invoke(receiver: androidx.compose.foundation.text.q_2) {
        androidx.compose.runtime.m_2.e(focusManager)
    }
}
