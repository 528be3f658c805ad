/*
 * Singleton function object that wraps each JGOPDFViewModel node in a new ToggleComposeState2.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOPDFViewModel

private object ToggleComposeState2Factory : (JGOPDFViewModel) -> ToggleComposeState2 {
    override operator fun invoke(node: JGOPDFViewModel): ToggleComposeState2 {
        return ToggleComposeState2(node)
    }
}
