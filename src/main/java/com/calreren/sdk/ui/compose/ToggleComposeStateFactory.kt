/*
 * Singleton function object that wraps each JGOZoomableImageViewModel node in a new
 * ToggleComposeState on every call.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.JGOZoomableImageViewModel

private object ToggleComposeStateFactory : (JGOZoomableImageViewModel) -> ToggleComposeState {
    override operator fun invoke(node: JGOZoomableImageViewModel): ToggleComposeState {
        return ToggleComposeState(node)
    }
}
