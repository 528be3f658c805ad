/*
 * Singleton function object that wraps each JGOTextFieldViewModel node in a new
 * TextFieldComposeState on every call.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOTextFieldViewModel

private object TextFieldComposeStateFactory : (JGOTextFieldViewModel) -> TextFieldComposeState {
    override operator fun invoke(node: JGOTextFieldViewModel): TextFieldComposeState {
        return TextFieldComposeState(node)
    }
}
