/*
 * Singleton function object that wraps each JGOLayoutBoxViewModel node in a new ViewComposeState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOLayoutBoxViewModel

private object ViewComposeStateFactory : (JGOLayoutBoxViewModel) -> ViewComposeState {
    override operator fun invoke(node: JGOLayoutBoxViewModel): ViewComposeState {
        return ViewComposeState(node)
    }
}
