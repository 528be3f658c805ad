/*
 * Lambda object that calls JGOTextFieldLayer with viewModel and the stored changed value with its
 * lowest bit set through s_2.I1. It ignores the flags argument.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.VisibilityNode

internal class TextFieldLayerContent(
    private val viewModel: VisibilityNode,
    private val changed: Int,
) : (androidx.compose.runtime.j_2, Int) -> Unit {
    override fun invoke(
        composer: androidx.compose.runtime.j_2,
        flags: Int,
    ) {
        JGOTextFieldLayer(viewModel, composer, com.ibm.icu.impl.s_2.I1(changed or 1))
    }
}
