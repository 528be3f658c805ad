/*
 * Singleton function object that wraps each JGOIncludeBoxViewModel node in a new
 * ValueComposeState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOIncludeBoxViewModel

private object ValueComposeStateFactory : (JGOIncludeBoxViewModel) -> ValueComposeState {
    override operator fun invoke(node: JGOIncludeBoxViewModel): ValueComposeState {
        return ValueComposeState(node)
    }
}
