/*
 * Singleton function object that wraps each JGOGradientViewModel node in a new
 * SelectionComposeState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOGradientViewModel

private object SelectionComposeStateFactory : (JGOGradientViewModel) -> SelectionComposeState {
    override operator fun invoke(node: JGOGradientViewModel): SelectionComposeState {
        return SelectionComposeState(node)
    }
}
