/*
 * Singleton function object that wraps each JGOWebViewModel node in a new StatusComposeState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOWebViewModel

private object StatusComposeStateFactory : (JGOWebViewModel) -> StatusComposeState {
    override operator fun invoke(node: JGOWebViewModel): StatusComposeState {
        return StatusComposeState(node)
    }
}
