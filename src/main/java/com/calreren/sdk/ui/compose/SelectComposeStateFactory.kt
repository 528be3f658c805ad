/*
 * Singleton function object that wraps each JGOTextViewModel node in a new SelectComposeState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOTextViewModel

private object SelectComposeStateFactory : (JGOTextViewModel) -> SelectComposeState {
    override operator fun invoke(node: JGOTextViewModel): SelectComposeState {
        return SelectComposeState(node)
    }
}
